package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public class UISheetMenu {

    public static Object newInstance(androidx.fragment.app.FragmentActivity fragmentActivity) {
        return null;
    }

    public void getTextDesLayout() {
        // nothing to do
    }
}
