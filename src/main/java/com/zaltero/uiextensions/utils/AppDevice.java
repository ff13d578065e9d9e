/*
 * Checks device features through the PackageManager: a Chrome OS host by a system feature, and any
 * camera. A null context yields false for both.
 */
package com.zaltero.uiextensions.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** What the device has: a Chrome OS host, a camera. */
public class AppDevice {
    public static boolean isChromeOs(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static boolean hasCamera(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
