package com.zaltero.uiextensions.controls.toolbar.drag;

public class BaseDragToolBar {

    public void initItems(java.util.List<ToolItemBean> beanList) {
        // nothing to do
    }

    public void enableBar(int item, boolean enable) {
        // nothing to do
    }

    public void dismiss() {
        // nothing to do
    }

    public int getColorMode() {
        return 0;
    }

    public com.zaltero.uiextensions.controls.toolbar.drag.IValueChangeListener getValueChangeListener(int item) {
        return null;
    }

    public boolean getVisible(int item) {
        return false;
    }

    public boolean isSelected(int item) {
        return false;
    }

    public boolean isShowing() {
        return false;
    }

    public void registerListener(com.zaltero.uiextensions.controls.toolbar.drag.IValueChangeListener listener) {
        // nothing to do
    }

    public void setOnDismissListener(com.zaltero.uiextensions.controls.toolbar.drag.OnDismissListener onDismissListener) {
        // nothing to do
    }

    public void setProperty(int item, Object value) {
        // nothing to do
    }

    public void setVisible(int item, boolean visible) {
        // nothing to do
    }

    public void show() {
        // nothing to do
    }

    public void unRegisterListener(com.zaltero.uiextensions.controls.toolbar.drag.IValueChangeListener listener) {
        // nothing to do
    }

    public com.zaltero.uiextensions.controls.propertybar.IViewSettingsWindow updateTheme() {
        return null;
    }

    public int getBarType() {
        return 0;
    }

    public void init(android.content.Context context, int toolbarPosition, com.zaltero.uiextensions.controls.toolbar.drag.UIDragToolBar toolbar) {
        // nothing to do
    }

    public java.util.List<Integer> filterToolTypes(com.zaltero.uiextensions.controls.toolbar.ToolItemRegistry registry) {
        return null;
    }

    public void initToolItems(java.util.List<ToolItemBean> toolItems) {
        // nothing to do
    }

    public void onThemeColorChanged() {
        // nothing to do
    }

    public void setEnabled(boolean enabled) {
        // nothing to do
    }
}
