package com.fx.app;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host shadow for the launcher and the start tests: Robolectric has no storage volumes to answer
 * Environment.isExternalStorageManager() from, so this answers as a fresh device does: all-files
 * access not granted yet, until a test grants it as the user does in the system settings.
 * Everything else is Robolectric's own ShadowEnvironment.
 */
@Implements(Environment.class)
public class ShadowStorageAccess extends ShadowEnvironment {
    public static boolean granted;

    @Implementation
    protected static boolean isExternalStorageManager() {
        return granted;
    }
}
