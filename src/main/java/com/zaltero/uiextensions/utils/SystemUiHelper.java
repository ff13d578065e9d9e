package com.zaltero.uiextensions.utils;

public class SystemUiHelper {

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance() {
        return null;
    }
}
