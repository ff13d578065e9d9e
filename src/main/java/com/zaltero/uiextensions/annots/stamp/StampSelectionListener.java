package com.zaltero.uiextensions.annots.stamp;

import java.util.List;

/** Told when a stamp of a list is tapped, or when the checked stamps change. */
public interface StampSelectionListener<T> {
    /** {@code multiSelect} tells whether the list is in multi-select mode. */
    void onItemClick(boolean multiSelect, int position, T item);

    void onCheckedChanged(int position, List<T> checkedItems);
}
