/*
 * An image view that follows the theme either by swapping between two icon resources or by tinting
 * with a theme colour. It registers with ThemeAttrHelper while attached to a window and
 * unregisters on detach. onDetach is the re-apply step. The tint and selected-colour setters call
 * it at once; the icon setters only store their ids. Background and text setters ignore their
 * input.
 */
package com.fx.uicontrol.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.fx.app.event.AttachableView;
import com.fx.app.theme.ThemeUtil2;

public class UIThemeImageView extends AppCompatImageView implements AttachableView, ThemeAware, ThemeIconReceiver {
    protected int iconColorAttr;
    protected int selectedColorAttr;
    /**
     * Icon swapping needs both this and dayIconId to be non-zero; either one alone is ignored.
     */
    protected int dayIconId;
    protected int nightIconId;

    /**
     * Passes null attrs to the three-argument constructor, so initThemeAttrs still runs.
     */
    public UIThemeImageView(Context context) {
        this(context, null, 0);
    }

    @Override
    public void onDetach() {
        // The icon pair takes precedence over the tint. When both icons are set, iconColorAttr is
        // not applied here, and any filter set earlier stays on the view.
        if (dayIconId != 0 && nightIconId != 0) {
            //设置日夜间模式的图标
            if (ThemeUtil2.isWhiteBackground()) {
                // A white background selects nightIconId; any other background selects dayIconId.
                setImageResource(nightIconId);
            } else {
                setImageResource(dayIconId);
            }
        } else if (iconColorAttr != 0) {
            //设置颜色的主题
            setColorFilter(ThemeUtil2.resolveThemeColor(iconColorAttr));
        }
        invalidate();
    }

    public int getThemeIconColorAttr() {
        return iconColorAttr;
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
    public void setThemeDayIconId(int resId) {
        // The day and night setters only store the id; the icon changes at the next onDetach.
        this.dayIconId = resId;
    }

    @Override
    public void setThemeIconColorAttr(int color) {
        this.iconColorAttr = color;
        onDetach();
    }

    @Override
    public void setThemeNightIconId(int resId) {
        this.nightIconId = resId;
    }

    @Override
    public void setThemeSelectedColorAttr(int themeSelectedColorAttr) {
        // onDetach does not read selectedColorAttr, so this call only re-applies the current icon
        // or tint.
        this.selectedColorAttr = themeSelectedColorAttr;
        onDetach();
    }

    @Override
    public void setThemeTextColorAttr(int textColorAttr) {

    }

    public UIThemeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }

    public UIThemeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }
}
