package com.zaltero.uiextensions.controls.dialog.fileselect;

public class UIFileSelectDialog {

    public Object init(Object object, boolean flag) {
        return null;
    }

    public void dismiss() {
        // nothing to do
    }

    public Object getSelectedFiles() {
        return null;
    }

    public Object setListener(Object object) {
        return null;
    }

    public void resetWH() {
        // nothing to do
    }

    public void showDialog() {
        // nothing to do
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        // nothing to do
    }

    public void notifyDataSetChanged() {
        // nothing to do
    }

    public boolean isShowing() {
        return false;
    }
}
