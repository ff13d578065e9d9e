package com.zaltero.uiextensions.controls.toolbar.drag;

public class UIDragToolBar {

    public int getToolBarPosition() {
        return 0;
    }

    public void onToolbarLayout(boolean flag, int value, int value2, int value3, int value4) {
        // nothing to do
    }
}
