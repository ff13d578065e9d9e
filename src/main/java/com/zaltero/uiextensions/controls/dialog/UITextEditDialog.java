package com.zaltero.uiextensions.controls.dialog;

public class UITextEditDialog {

    public void setTitle(String text) {
        // nothing to do
    }

    public android.widget.EditText getInputEditText() {
        return null;
    }

    public Object getCancelButton() {
        return null;
    }

    public Object getPromptTextView() {
        return null;
    }

    public Object getOKButton() {
        return null;
    }

    public Object getDialog() {
        return null;
    }

    public void dismiss() {
        // nothing to do
    }

    public void show() {
        // nothing to do
    }

    public boolean isShowing() {
        return false;
    }

    public Object getCheckBox() {
        return null;
    }

    public Object getCheckTextView() {
        return null;
    }

    public Object getCheckLayout() {
        return null;
    }

    public void setPattern(String text) {
        // nothing to do
    }

    public Object setOnCancelListener(Object object) {
        return null;
    }

    public void setTitle(int value) {
        // nothing to do
    }
}
