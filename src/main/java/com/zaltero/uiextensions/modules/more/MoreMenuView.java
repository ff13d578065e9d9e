package com.zaltero.uiextensions.modules.more;

public class MoreMenuView {

    public void hide() {
        // nothing to do
    }

    public void setNeedShowToolbarOnDismiss(boolean flag) {
        // nothing to do
    }

    public Object getPopupAnchorView() {
        return null;
    }

    public void show() {
        // nothing to do
    }
}
