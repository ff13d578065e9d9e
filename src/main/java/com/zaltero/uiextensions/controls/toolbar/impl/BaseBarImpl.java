package com.zaltero.uiextensions.controls.toolbar.impl;

public class BaseBarImpl {

    public android.view.View getContentView() {
        return null;
    }

    public boolean addView(com.zaltero.uiextensions.controls.toolbar.IBaseItem item, BaseBar.TB_Position position) {
        return false;
    }

    public boolean addView(com.zaltero.uiextensions.controls.toolbar.IBaseItem item, BaseBar.TB_Position position, int index) {
        return false;
    }

    public void setVisible(boolean visible) {
        // nothing to do
    }

    public boolean isEnabled() {
        return false;
    }

    public void setEnabled(boolean enabled) {
        // nothing to do
    }

    public void setOrientation(int orientation) {
        // nothing to do
    }

    public void setOrientation(int orientation, int startPadding, int endPadding) {
        // nothing to do
    }
}
