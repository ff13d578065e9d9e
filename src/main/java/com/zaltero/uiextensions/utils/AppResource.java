package com.zaltero.uiextensions.utils;

public class AppResource {

    public static int getColor(android.content.Context context, int value) {
        return 0;
    }

    public static String getString(android.content.Context context, int value) {
        return null;
    }

    public static int getDimensionPixelSize(android.content.Context context, int value) {
        return 0;
    }

    public static android.graphics.Bitmap getBitmapFromDrawable(android.content.Context context, int value) {
        return null;
    }

    public static android.graphics.drawable.Drawable getDrawable(android.content.Context context, int value) {
        return null;
    }

    public static android.content.res.ColorStateList createColorStateList(int value, int value2, int value3, int value4, int value5) {
        return null;
    }

    public static String getString(androidx.fragment.app.FragmentActivity fragmentActivity, int value) {
        return null;
    }

    public static String getString(android.content.Context context, int value, int value2) {
        return null;
    }
}
