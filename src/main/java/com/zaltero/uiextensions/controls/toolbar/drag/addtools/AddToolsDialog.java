package com.zaltero.uiextensions.controls.toolbar.drag.addtools;

public class AddToolsDialog {

    public void resetWH() {
        // nothing to do
    }

    public void showDialog() {
        // nothing to do
    }

    public boolean hasChanges() {
        return false;
    }

    public Object setOnDLDismissListener(Object object) {
        return null;
    }

    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
        // nothing to do
    }

    public void refreshStampItems() {
        // nothing to do
    }
}
