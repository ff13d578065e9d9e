package com.zaltero.uiextensions.controls.menu;

public class MenuViewManager {
    public interface OnItemClickListener {
    }
}
