package com.zaltero.uiextensions.controls.menu;

public class SubgroupMenuItemImpl {
    public interface OnActionMenuBackListener {
    }
}
