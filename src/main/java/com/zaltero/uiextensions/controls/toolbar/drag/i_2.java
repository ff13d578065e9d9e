package com.zaltero.uiextensions.controls.toolbar.drag;

public class i_2 {

    public int u() {
        return 0;
    }

    public void K(java.util.List<ToolItemBean> items) {
        // nothing to do
    }

    public void onThemeColorChanged() {
        // nothing to do
    }

    public void setToolItems(com.zaltero.uiextensions.pdfreader.MainCenterItemBean mainCenterItemBean) {
        // nothing to do
    }

    public Object getToolItems() {
        return null;
    }

    public android.view.View getContentView() {
        return null;
    }

    public void setEnabled(boolean flag) {
        // nothing to do
    }
}
