/*
 * Static helpers that read strings, colors, dimensions and drawables through a context's resources
 * and theme, render a drawable resource into a bitmap, and build color state lists. No method
 * keeps state, and getBitmapFromDrawable builds on getDrawable.
 */
package com.zaltero.uiextensions.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Resources read with a context. */
public class AppResource {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /**
     * A BitmapDrawable's own bitmap is returned as it is; any other drawable is painted onto a new
     * ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int resId) {
        Drawable drawable = getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
        // such a drawable becomes a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so without them nothing would reach the
        // canvas.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Colors for the states selected or pressed, disabled, and otherwise. */
    public static ColorStateList createColorStateList(int selected, int disabled, int normal) {
        // The first matching state set wins, so a selected view that is also disabled gets the
        // selected color; the empty set comes last because it matches any state.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled}, {}}, new int[]{selected, selected, disabled, normal});
    }

    /** Colors for the states pressed, checked, selected, disabled and otherwise. */
    public static ColorStateList createColorStateList(int pressed, int checked, int selected, int disabled, int normal) {
        // In this order pressed wins over checked, so a checked button shows the pressed color
        // while a finger is on it.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_checked},
                {android.R.attr.state_selected}, {-android.R.attr.state_enabled}, {}},
                new int[]{pressed, checked, selected, disabled, normal});
    }
}
