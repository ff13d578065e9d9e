package com.zaltero.uiextensions.controls.toolbar;

import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;

/** The reader's toolbars seen by bar name (top or bottom): counting, adding and removing their items. */
public interface IBarsHandler {
    interface BarName {
        int TOP_BAR = 0;

        int BOTTOM_BAR = 1;
    }

    int getItemsCount(int barName, BaseBar.TB_Position position);

    void removeItem(int barName, BaseBar.TB_Position position, BaseItemImpl item);

    void addItem(int barName, BaseBar.TB_Position position, BaseItemImpl item, int index);

    void removeItem(int barName, BaseBar.TB_Position position, IBaseItem item);

    void addItem(int barName, BaseBar.TB_Position position, IBaseItem item, int index);

    /** The item at that index in the bar's group, or null when there is none. */
    IBaseItem getItemByIndex(int barName, BaseBar.TB_Position position, int index);
}
