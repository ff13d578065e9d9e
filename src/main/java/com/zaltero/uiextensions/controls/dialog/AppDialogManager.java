package com.zaltero.uiextensions.controls.dialog;

public class AppDialogManager {

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance() {
        return null;
    }
}
