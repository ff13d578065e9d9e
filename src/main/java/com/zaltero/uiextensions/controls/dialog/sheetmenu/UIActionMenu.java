package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public class UIActionMenu {

    public static Object newInstance(androidx.fragment.app.FragmentActivity fragmentActivity) {
        return null;
    }

    public static Object newInstance(com.fx.app.ui.AppActivity appActivity) {
        return null;
    }
}
