package com.zaltero.uiextensions.utils;

public class AppStorageManager {

    public static Object getOpenTreeRequestCode() {
        return null;
    }
}
