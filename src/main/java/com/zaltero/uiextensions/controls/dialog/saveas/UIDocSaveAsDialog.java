package com.zaltero.uiextensions.controls.dialog.saveas;

public class UIDocSaveAsDialog {

    public void dismiss() {
        // nothing to do
    }

    public void setTitle(String text) {
        // nothing to do
    }

    public Object setBackButtonText(String text) {
        return null;
    }

    public void setBackButtonStyle(int value) {
        // nothing to do
    }

    public Object setRightButtonText(String text) {
        return null;
    }

    public void setRightButtonVisible(int value) {
        // nothing to do
    }

    public void setFileName(String text) {
        // nothing to do
    }

    public void setFormatItems(int value) {
        // nothing to do
    }

    public void showDialog() {
        // nothing to do
    }

    public String getFileName() {
        return null;
    }

    public Object setListener(Object object) {
        return null;
    }

    public boolean isShowing() {
        return false;
    }

    public void resetWH() {
        // nothing to do
    }

    public void setTitlePosition(com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position) {
        // nothing to do
    }

    public Object setTitleTextSize(int value, int value2) {
        return null;
    }

    public void setBackgroundColor(int value) {
        // nothing to do
    }
}
