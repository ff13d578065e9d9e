/*
 * Plain data holder for an index, two toolbar items and a view.
 */
package com.fx.app.ui;

import android.view.View;

import com.fx.uicontrol.toolbar.ToolbarItem;

class ToolbarSlots {
    int index;
    ToolbarItem first;
    ToolbarItem second;
    View view;
}
