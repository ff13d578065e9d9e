/*
 * Makes a BaseItemImpl that records the icon resource it was given. When built around a custom
 * view, it passes color and theme updates to that view only if it is a UIToolView; otherwise
 * setColor just stores the color and updateThemeColor does nothing.
 */
package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.os.Build;
import android.view.View;

/** A tool item of a toolbar: an icon, or a custom view such as a {@code UIToolView}. */
public class ToolItemView extends BaseItemImpl {
    private int mIconResource;
    private View mToolView;
    private int mColor;

    public ToolItemView(Context context) {
        super(context);
    }

    public ToolItemView(Context context, int iconResId) {
        super(context, iconResId);
        // Recorded so getIconResource can return it; the other constructors leave it 0.
        mIconResource = iconResId;
    }

    public ToolItemView(Context context, View toolView) {
        super(context, toolView);
        mToolView = toolView;
    }

    @Override
    public boolean setImageResource(int resId) {
        // Recorded before delegating so getIconResource follows later changes too, 0 included.
        mIconResource = resId;
        return super.setImageResource(resId);
    }

    public int getIconResource() {
        return mIconResource;
    }

    public View getToolView() {
        return mToolView;
    }

    public View getView() {
        return getContentView();
    }

    public void setColor(int color) {
        mColor = color;
        if (mToolView instanceof com.zaltero.uiextensions.controls.toolbar.UIToolView) {
            ((com.zaltero.uiextensions.controls.toolbar.UIToolView) mToolView).setBackgroundColorFilter(color);
        }
    }

    public int getColor() {
        return mColor;
    }

    public void setForceDarkAllowed(boolean allowed) {
        // View.setForceDarkAllowed exists only from Android 10 (API level 29), so older systems
        // skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getContentView().setForceDarkAllowed(allowed);
        }
    }

    public void updateThemeColor() {
        if (mToolView instanceof com.zaltero.uiextensions.controls.toolbar.UIToolView) {
            ((com.zaltero.uiextensions.controls.toolbar.UIToolView) mToolView).updateTheme();
        }
    }
}
