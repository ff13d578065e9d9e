/*
 * Mutable holder linking a toolbar item to its index and to a TabView callback, read and written
 * through package-private getters and setters.
 */
package com.fx.app.ui;

import com.fx.uicontrol.toolbar.ToolbarItem;

class ToolbarItemState {
    int index;
    ToolbarItem toolbarItem;
    TabView callback;

    ToolbarItem getToolbarItem() {
        return toolbarItem;
    }

    TabView getCallback() {
        return callback;
    }

    int getIndex() {
        return index;
    }

     void setToolbarItem(ToolbarItem toolbarItem1) {
        this.toolbarItem = toolbarItem1;
    }

     void setCallback(TabView callback1) {
        this.callback = callback1;
    }

    void setIndex(int index1) {
        this.index = index1;
    }
}
