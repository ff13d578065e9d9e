/*
 * Returns the framework theme IDs for a light full-screen window and a light dialog, both without
 * an action bar.
 */
package com.zaltero.uiextensions.utils;

/** The themes of the reader's dialogs. */
public class AppTheme {
    public static int getThemeFullScreen() {
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
    }

    public static int getDialogTheme() {
        return android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;
    }
}
