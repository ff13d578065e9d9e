package com.zaltero.uiextensions.controls.dialog;

public class FxProgressDialog {

    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
        // nothing to do
    }

    public android.view.View getContentView() {
        return null;
    }

    public void setTips(String text) {
        // nothing to do
    }

    public void show() {
        // nothing to do
    }

    public Object setOnCancelListener(Object object) {
        return null;
    }

    public void show(boolean flag) {
        // nothing to do
    }
}
