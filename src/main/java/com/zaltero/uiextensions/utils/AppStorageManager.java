package com.zaltero.uiextensions.utils;

public class AppStorageManager {

    /** The request code of the pick-a-folder (open document tree) screen. */
    public static int getOpenTreeRequestCode() {
        return 0x0FA1;
    }
}
