package com.zaltero.uiextensions.modules.textselect;

import android.graphics.PointF;

/** Runs when an extension entry of the text selection menu is chosen. */
public interface TextSelectHandler {
    void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item, int index, PointF point);
}
