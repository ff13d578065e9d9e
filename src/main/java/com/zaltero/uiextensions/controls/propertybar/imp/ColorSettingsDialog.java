package com.zaltero.uiextensions.controls.propertybar.imp;

public class ColorSettingsDialog {

    public int getPreferredWidth() {
        return 0;
    }

    public android.view.View getContentView() {
        return null;
    }

    public void setColumnCount(int value) {
        // nothing to do
    }

    public void setColorSelectListener(com.zaltero.uiextensions.controls.propertybar.listener.PropertyValueChangeListener propertyValueChangeListener) {
        // nothing to do
    }

    public void dismiss() {
        // nothing to do
    }

    public void setSelectedColorIndex(int value) {
        // nothing to do
    }
}
