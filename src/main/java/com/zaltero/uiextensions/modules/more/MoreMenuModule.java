package com.zaltero.uiextensions.modules.more;

public class MoreMenuModule {

    public com.zaltero.uiextensions.modules.more.MoreMenuView getView() {
        return null;
    }

    public com.zaltero.uiextensions.controls.menu.IMenuView getMenuView() {
        return null;
    }

    public void setOnMoreMenuClickListener(Object object) {
        // nothing to do
    }
}
