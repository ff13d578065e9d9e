/*
 * Builds a tool icon from two stacked images in a FrameLayout and remembers the resources and
 * color it was given, so that updateTheme can set them again. Each setter stores its value and
 * applies it at once; each getter returns the stored value.
 */
package com.zaltero.uiextensions.controls.toolbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A tool's icon: a background image and a foreground image tinted with the tool's color. */
public class UIToolView extends FrameLayout {
    private final ImageView mBackground;
    private final ImageView mForeground;
    private int mBackgroundRes;
    private int mForegroundRes;
    /**
     * A value of 0 means no color was set, and updateTheme skips it.
     */
    private int mFillColor;

    public UIToolView(Context context) {
        super(context);
        mBackground = new ImageView(context);
        mForeground = new ImageView(context);
        addView(mBackground, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // This image is added second, so the foreground draws above the background.
        addView(mForeground, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFillBackgroundResource(int resId) {
        mBackgroundRes = resId;
        mBackground.setImageResource(resId);
    }

    public int getFillBackgroundResource() {
        return mBackgroundRes;
    }

    public void setFillForegroundResource(int resId) {
        mForegroundRes = resId;
        mForeground.setImageResource(resId);
    }

    public int getFillForegroundResource() {
        return mForegroundRes;
    }

    /** The tool's color: it tints the foreground image. */
    public void setBackgroundColorFilter(int color) {
        mFillColor = color;
        // SRC_IN keeps the image's shape (its alpha) and paints it wholly in the given color; the
        // background image stays untinted.
        mForeground.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    public int getFillColor() {
        return mFillColor;
    }

    /** Reapplies the images and the color after a theme change. */
    public void updateTheme() {
        // A resource of 0 counts as unset and is not reloaded.
        if (mBackgroundRes != 0) mBackground.setImageResource(mBackgroundRes);
        if (mForegroundRes != 0) mForeground.setImageResource(mForegroundRes);
        if (mFillColor != 0) setBackgroundColorFilter(mFillColor);
    }
}
