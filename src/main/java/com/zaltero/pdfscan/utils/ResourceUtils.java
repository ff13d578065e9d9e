/*
 * Thin wrappers that read colors, dimensions and strings from a Context's resources.
 */
package com.zaltero.pdfscan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.Nullable;

public class ResourceUtils {
    public static int getColor(Context context, int resId, @Nullable Resources.Theme theme) {
        int color;
        // The theme-aware overload exists only from API 23; older devices use the one-argument
        // call, which takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getResources().getColor(resId, theme);
        } else {
            color = context.getResources().getColor(resId);
        }
        return color;
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static String getString(Context context, int resId) {
        // Reads from the application context rather than the context passed in.
        return context.getApplicationContext().getString(resId);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        return context.getApplicationContext().getString(resId, formatArgs);
    }

}
