package com.zaltero.uiextensions.controls.menu;

public class SubgroupMenuItemImpl {
    public interface OnActionMenuBackListener {
    

        void a(com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl subgroupItem);
}

    public void addSubItem(int value, android.graphics.drawable.Drawable drawable, String text) {
        // nothing to do
    }

    public void hide() {
        // nothing to do
    }

    public Object setOnActionMenuBackListener(com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl.OnActionMenuBackListener onActionMenuBackListener) {
        return null;
    }

    public com.zaltero.uiextensions.controls.menu.IMenuItem getSubItem(int value) {
        return null;
    }

    public Object removeSubItem(com.zaltero.uiextensions.controls.menu.IMenuItem iMenuItem) {
        return null;
    }

    public com.zaltero.uiextensions.controls.menu.IMenuItem addSubItem(int value, android.view.View view) {
        return null;
    }

    public void addSubItemAt(int value, android.view.View view) {
        // nothing to do
    }

    public void showActionMenu(Object object) {
        // nothing to do
    }
}
