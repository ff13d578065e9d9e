package com.zaltero.uiextensions.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the screen and of the attached activity, and dp/px conversion. {@link #Instance} binds
 * it to the activity; before that the system's display values are used.
 */
public class AppDisplay {
    private static Activity sActivity;

    public static void Instance(Activity activity) {
        sActivity = activity;
    }

    private static DisplayMetrics metrics() {
        return sActivity != null ? sActivity.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static Context context() {
        return sActivity != null ? sActivity : AppUtil.getApplicationContext();
    }

    /** A large screen (smallest width 600dp or more). */
    public static boolean isPad() {
        Context context = context();
        if (context == null) return false;
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dp2px(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getRawScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getActivityWidth() {
        if (sActivity != null && sActivity.getWindow() != null && sActivity.getWindow().getDecorView().getWidth() > 0) {
            return sActivity.getWindow().getDecorView().getWidth();
        }
        return metrics().widthPixels;
    }

    public static int getActivityHeight() {
        if (sActivity != null && sActivity.getWindow() != null && sActivity.getWindow().getDecorView().getHeight() > 0) {
            return sActivity.getWindow().getDecorView().getHeight();
        }
        return metrics().heightPixels;
    }

    /** Dialogs take at most 500dp, and less on a narrow screen. */
    public static int getDialogWidth() {
        return Math.min(dp2px(500), getActivityWidth() * 9 / 10);
    }

    public static int getUITextEditDialogWidth() {
        return Math.min(dp2px(300), getActivityWidth() * 9 / 10);
    }

    /** The side, in pixels, of the area a fingertip covers. */
    public static float getFingerArea() {
        return dp2px(24f);
    }

    public static int getStatusBarHeight() {
        return systemDimension("status_bar_height");
    }

    public static int getRealNavBarHeight() {
        return systemDimension("navigation_bar_height");
    }

    private static int systemDimension(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
