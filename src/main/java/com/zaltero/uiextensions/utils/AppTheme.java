package com.zaltero.uiextensions.utils;

public class AppTheme {

    public static Object getThemeFullScreen() {
        return null;
    }

    public static int getDialogTheme() {
        return 0;
    }
}
