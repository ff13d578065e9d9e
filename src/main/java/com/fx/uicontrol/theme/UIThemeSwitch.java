/*
 * Constructors build the track and thumb drawables before reading the XML theme attributes. The
 * view registers with ThemeAttrHelper while attached to a window and unregisters on detach.
 * onDetach rebuilds both drawables and sets the label colour.
 */
package com.fx.uicontrol.theme;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Switch;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.event.AttachableView;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;

/**
 * A switch whose track and thumb are rebuilt from theme colours, and its label from the theme text
 * colour when one is set; the other theme setters are ignored.
 */
public class UIThemeSwitch extends Switch implements AttachableView, ThemeAware {
    /**
     * Zero leaves the text colour untouched.
     */
    protected int textColorAttr;

    public UIThemeSwitch(Context context) {
        // Delegates so the two-argument constructor builds the drawables and reads attrs.
        this(context, null);
    }

    @Override
    public void onDetach() {
        updateDrawables();
        if (textColorAttr != 0) {
            setTextColor(ThemeUtil2.resolveThemeColor(textColorAttr));
        }
    }

    void updateDrawables() {
        // Width and height come from the same dimension, so every drawable is square.
        // GradientDrawable clamps the corner radius to half the shorter side, which turns each one
        // into a circle.
        int width = FmResource.getDimensionPixelSize(R.dimen.ui_switch_height);
        int height = FmResource.getDimensionPixelSize(R.dimen.ui_switch_height);

        GradientDrawable trackCheckedDrawable = new GradientDrawable();
        trackCheckedDrawable.setShape(GradientDrawable.RECTANGLE);
        // This is only the intrinsic size. The Switch sets the real bounds, and the clamped radius
        // makes the ends round.
        trackCheckedDrawable.setSize(width, width);
        trackCheckedDrawable.setCornerRadius(height);
        trackCheckedDrawable.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t1_white));
        // The track border is 2 dp, while both thumbs use a 1 dp border.
        trackCheckedDrawable.setStroke(ScreenUtils.dpToPx(2.0F), ThemeUtil2.resolveThemeColor(R.attr.theme_color_divider_p2));

        GradientDrawable trackUnCheckedDrawable = new GradientDrawable();
        trackUnCheckedDrawable.setShape(GradientDrawable.RECTANGLE);
        trackUnCheckedDrawable.setSize(width, width);
        trackUnCheckedDrawable.setCornerRadius(height);
        trackUnCheckedDrawable.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));

        GradientDrawable thumbCheckedDrawable = new GradientDrawable();
        thumbCheckedDrawable.setShape(GradientDrawable.RECTANGLE);
        thumbCheckedDrawable.setSize(width, width);
        thumbCheckedDrawable.setCornerRadius(height);
        thumbCheckedDrawable.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t1_white));
        thumbCheckedDrawable.setStroke(ScreenUtils.dpToPx(1.0F), ThemeUtil2.resolveThemeColor(R.attr.theme_color_divider_p2));

        GradientDrawable thumbUnCheckedDrawable = new GradientDrawable();
        thumbUnCheckedDrawable.setShape(GradientDrawable.RECTANGLE);
        thumbUnCheckedDrawable.setSize(width, width);
        thumbUnCheckedDrawable.setCornerRadius(height);
        thumbUnCheckedDrawable.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t1_white));
        thumbUnCheckedDrawable.setStroke(ScreenUtils.dpToPx(1.0F), ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));

        StateListDrawable trackDrawable = new StateListDrawable();
        // StateListDrawable takes the first entry that matches, in the order added. A checked
        // switch gets the primary-filled track whatever its enabled state. An enabled, unchecked
        // switch gets the white track with a divider border. A disabled, unchecked switch matches
        // no entry.
        trackDrawable.addState(new int[]{android.R.attr.state_checked}, trackUnCheckedDrawable);
        trackDrawable.addState(new int[]{android.R.attr.state_enabled}, trackCheckedDrawable);

        StateListDrawable thumbDrawable = new StateListDrawable();
        // Same order for the thumb. A checked switch gets a white thumb with a primary border, and
        // an enabled, unchecked switch gets one with a divider border.
        thumbDrawable.addState(new int[]{android.R.attr.state_checked}, thumbUnCheckedDrawable);
        thumbDrawable.addState(new int[]{android.R.attr.state_enabled}, thumbCheckedDrawable);

        // Fresh drawables on every call, so each onDetach picks up the current theme colours; they
        // take the switch's state at once, so each picks its entry.
        setTrackDrawable(trackDrawable);
        setThumbDrawable(thumbDrawable);
        refreshDrawableState();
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
        // Stores only. The label colour changes at the next onDetach.
        this.textColorAttr = textColorAttr;
    }

    public UIThemeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateDrawables();
        // The drawables are built before the attrs are read, and a text colour from XML is only
        // stored, so it is applied at the first onDetach.
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }

    public UIThemeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateDrawables();
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }
}
