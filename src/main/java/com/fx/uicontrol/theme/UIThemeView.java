/*
 * A plain View that takes themed background attributes from XML and paints its background from
 * them. Its constructors let ThemeAttrHelper fill the three fields and then call onDetach, which
 * draws the background. Attaching registers the view with the event manager and redraws it, and
 * detaching unregisters it.
 */
package com.fx.uicontrol.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fx.app.event.AttachableView;

/**
 * Day Night mode view
 */
public class UIThemeView extends View implements AttachableView, ThemeAware {

    /**
     * These hold the raw color attribute id, the dp radius and the background type as read from
     * XML. A zero color attribute makes applyBackground do nothing.
     */
    protected int themeBackgroundColor;
    protected int themeBackgroundRadius;
    protected int themeBackgroundType;

    public UIThemeView(Context context) {
        // With no AttributeSet nothing is read, so every field stays 0 and no background is
        // applied.
        this(context, null);
    }

    public UIThemeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }

    public UIThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }

    @Override
    public void setThemeBackgroundColorAttr(int colorAttr) {
        themeBackgroundColor = colorAttr;
    }

    @Override
    public void setThemeBackgroundRadius(int radius) {
        themeBackgroundRadius = radius;
    }

    @Override
    public void setThemeBackgroundType(int type) {
        themeBackgroundType = type;
    }

    /**
     * This view has no text, icon or selection to theme, so these values are dropped.
     */
    @Override
    public void setThemeTextColorAttr(int colorAttr) {
    }

    @Override
    public void setThemeIconColorAttr(int colorAttr) {
    }

    @Override
    public void setThemeSelectedColorAttr(int colorAttr) {
    }

    @Override
    public void onDetach() {
        ThemeAttrHelper.applyBackground(this, themeBackgroundColor, themeBackgroundType, themeBackgroundRadius);
    }

    @Override
    public boolean isAttachedToWindow() {
        return super.isAttachedToWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeAttrHelper.registerThemeListener(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeAttrHelper.unregisterThemeListener(this, this);
    }
}
