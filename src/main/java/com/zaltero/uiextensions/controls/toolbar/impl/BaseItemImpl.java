package com.zaltero.uiextensions.controls.toolbar.impl;

public class BaseItemImpl {

    public void setImageTintList(android.content.res.ColorStateList colorStateList) {
        // nothing to do
    }

    public void setSelected(boolean isSelected) {
        // nothing to do
    }

    public void setTag(int value) {
        // nothing to do
    }

    public void setId(int value) {
        // nothing to do
    }

    public Object setOnClickListener(Object object) {
        return null;
    }

    public android.view.View getContentView() {
        return null;
    }

    public void setEnable(boolean flag) {
        // nothing to do
    }
}
