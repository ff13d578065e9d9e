package com.zaltero.uiextensions.controls.menu;

public interface IMenuItem {
    public interface OnMenuItemClickListener {
    }
}
