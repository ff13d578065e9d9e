/*
 * A LinearLayout whose background is rebuilt by ThemeAttrHelper from a stored colour attribute,
 * type and radius. It registers with ThemeAttrHelper while attached to a window and unregisters on
 * detach. onDetach does the re-applying. The background setters only store values, so they show at
 * the next onDetach. Icon, selected-colour and text setters ignore their input.
 */
package com.fx.uicontrol.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fx.app.event.AttachableView;

public class UIThemeLinearLayout extends LinearLayout implements AttachableView, ThemeAware {
    protected int backgroundColorAttr;
    protected int backgroundType;
    protected int backgroundRadius;

    public UIThemeLinearLayout(Context context) {
        // Delegates with null attrs so initThemeAttrs still runs.
        this(context, null);
    }

    @Override
    public void onDetach() {
        // The values are passed without a zero check, so what an unset colour does is left to
        // ThemeAttrHelper.
        ThemeAttrHelper.applyBackground(this, backgroundColorAttr, backgroundType, backgroundRadius);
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

    @Override
    public void setThemeBackgroundColorAttr(int backgroundColorAttr) {
        // Stores only; nothing is drawn until the next onDetach.
        this.backgroundColorAttr = backgroundColorAttr;
    }

    @Override
    public void setThemeBackgroundRadius(int radius) {
        this.backgroundRadius = radius;
    }

    @Override
    public void setThemeBackgroundType(int type) {
        this.backgroundType = type;
    }

    @Override
    public void setThemeIconColorAttr(int color) {

    }

    @Override
    public void setThemeSelectedColorAttr(int colorAttr) {

    }

    @Override
    public void setThemeTextColorAttr(int textColorAttr) {

    }

    public UIThemeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }

    public UIThemeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }
}
