package com.zaltero.uiextensions.utils;

public class AppDevice {

    public static boolean isChromeOs(com.fx.app.ui.AppActivity appActivity) {
        return false;
    }

    public static boolean hasCamera(app.melvario.AppActivity appActivity) {
        return false;
    }
}
