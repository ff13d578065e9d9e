/*
 * A SwipeRefreshLayout whose spinner colour follows the theme's primary colour. It has no per-view
 * theme attributes: every ThemeAware setter ignores its input. It registers with ThemeAttrHelper
 * while attached to a window and unregisters on detach. onDetach sets the colour.
 */
package com.fx.uicontrol.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.event.AttachableView;
import com.fx.app.theme.ThemeUtil2;

public class UIThemeRefreshLayout extends SwipeRefreshLayout implements AttachableView, ThemeAware {

    public UIThemeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onDetach() {
        // One colour for the whole spinner scheme, resolved again on each call. Nothing sets it at
        // construction.
        setColorSchemeColors(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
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

    }

    @Override
    public void setThemeBackgroundRadius(int radius) {

    }

    @Override
    public void setThemeBackgroundType(int type) {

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

    public UIThemeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Neither constructor calls initThemeAttrs, so theme attributes in XML are not read.
        super(context, attrs);
    }
}
