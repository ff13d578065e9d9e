package com.zaltero.uiextensions.controls.toolbar.impl;

public class ToolItemView {

    public void setImageResource(int value) {
        // nothing to do
    }

    public void setText(String text) {
        // nothing to do
    }

    public void setForceDarkAllowed(boolean flag) {
        // nothing to do
    }

    public void setOnItemClickListener(com.zaltero.uiextensions.controls.toolbar.IBaseItem.OnItemClickListener onItemClickListener) {
        // nothing to do
    }

    public void setTag(int value) {
        // nothing to do
    }

    public int getTag() {
        return 0;
    }

    public Object setEnable(boolean flag) {
        return null;
    }

    public android.view.View getContentView() {
        return null;
    }

    public boolean isSelected() {
        return false;
    }

    public void setSelected(Boolean booleanValue) {
        // nothing to do
    }

    public boolean getToolView() {
        return false;
    }

    public void updateThemeColor() {
        // nothing to do
    }

    public void setId(int value) {
        // nothing to do
    }

    public void setImageTintList(android.content.res.ColorStateList colorStateList) {
        // nothing to do
    }

    public int getIconResource() {
        return 0;
    }

    public void getView() {
        // nothing to do
    }

    public void setColor(Object object) {
        // nothing to do
    }

    public void setTextColor(Object object) {
        // nothing to do
    }
}
