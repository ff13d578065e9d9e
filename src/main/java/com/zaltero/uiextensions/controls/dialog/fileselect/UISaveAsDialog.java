package com.zaltero.uiextensions.controls.dialog.fileselect;

public class UISaveAsDialog {
    public static class ISaveAsOnOKClickCallBack {
    }

    public void onCancelClick() {
        // nothing to do
    }

    public void onOkClick(String path) {
        // nothing to do
    }

    public int getDialogHeight() {
        return 0;
    }

    public void showDialog(boolean flag, String text) {
        // nothing to do
    }

    public void dismiss() {
        // nothing to do
    }

    public boolean isShowing() {
        return false;
    }

    public void resetWH() {
        // nothing to do
    }

    public void setHeight(int value) {
        // nothing to do
    }

}
