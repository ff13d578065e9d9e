/*
 * Builds the reader's color state lists for text, icons and check boxes from color resources and
 * the primary color held by ThemeConfig, and applies them to views. Most public getters delegate
 * to getPrimaryTextColor or getPrimaryIconColor, so those two decide the look of lists, toolbars
 * and top bars alike. The primary color is read again on each call, so a list built before
 * setPrimaryColor keeps the old color.
 */
package com.zaltero.uiextensions.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.utils.AppUtil;

/** The reader's colors for text and icons, as color state lists (enabled, selected, disabled). */
public class ThemeUtil {
    /**
     * Resolves the color resource against the context's theme, so theme-dependent color values
     * follow that theme.
     */
    private static int color(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    private static ColorStateList states(int normal, int selected, int disabled) {
        // ColorStateList uses the first spec that matches, so the order is the rule. A disabled
        // view shows the disabled color even when selected, and selected or pressed views show the
        // selected color. The empty spec is the fallback. For example, an enabled pressed item
        // gets the selected color.
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{disabled, selected, selected, normal});
    }

    public static ColorStateList getPrimaryTextColor(Context context) {
        return states(color(context, R.color.t4), ThemeConfig.getInstance(context).getPrimaryColor(), color(context, R.color.t2));
    }

    public static ColorStateList getPrimaryIconColor(Context context) {
        return states(color(context, R.color.i3), ThemeConfig.getInstance(context).getPrimaryColor(), color(context, R.color.i2));
    }

    /** The icon colors; {@code withSelected} false gives selected icons the normal color. */
    public static ColorStateList getPrimaryIconColor(Context context, boolean withSelected) {
        return withSelected ? getPrimaryIconColor(context)
                : states(color(context, R.color.i3), color(context, R.color.i3), color(context, R.color.i2));
    }

    public static ColorStateList getItemIconColor(Context context) {
        return getPrimaryIconColor(context);
    }

    public static ColorStateList getEnableIconColor(Context context) {
        return getPrimaryIconColor(context);
    }

    public static ColorStateList getListIconColor(Context context) {
        return getPrimaryIconColor(context);
    }

    public static ColorStateList getListTextColor(Context context) {
        return getPrimaryTextColor(context);
    }

    public static ColorStateList getToolbarTextColor(Context context) {
        return getPrimaryTextColor(context);
    }

    public static ColorStateList getTopBarTextColorStateList(Context context) {
        return getPrimaryTextColor(context);
    }

    public static ColorStateList getTopBarIconColorStateList(Context context) {
        return getPrimaryIconColor(context);
    }

    public static ColorStateList getTextDesTextColorStateList(Context context) {
        return getPrimaryTextColor(context);
    }

    public static ColorStateList getTextDesImageColorStateList(Context context) {
        return getPrimaryIconColor(context);
    }

    /** Selected icons take the primary color. */
    public static ColorStateList getSelectedIconColor(Context context) {
        int primary = ThemeConfig.getInstance(context).getPrimaryColor();
        // Normal and selected both take the primary color, so only a disabled icon looks
        // different.
        return states(primary, primary, color(context, R.color.i2));
    }

    public static ColorStateList getCheckboxColor(Context context) {
        // Checked takes the primary color and anything else takes i3; there is no disabled entry.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{ThemeConfig.getInstance(context).getPrimaryColor(), color(context, R.color.i3)});
    }

    /** The value of a theme color attribute in the current theme; transparent when unset. */
    public static int getColor(int attr) {
        Context context = AppUtil.getApplicationContext();
        // Without an application context, or when the attribute has no color in the application
        // theme, the result is 0.
        if (context == null) return 0;
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int value = a.getColor(0, 0);
        // The TypedArray is recycled only after its value has been read.
        a.recycle();
        return value;
    }

    public static void setTintList(ImageView view, ColorStateList tint) {
        view.setImageTintList(tint);
    }

    /** A text's colour follows the tint. */
    public static void setTintList(TextView view, ColorStateList tint) {
        view.setTextColor(tint);
    }

    /** A check box's button follows the tint. */
    public static void setTintList(CompoundButton view, ColorStateList tint) {
        // CompoundButton is a TextView, so Java picks this overload only when the argument's
        // static type is CompoundButton or a subclass. A check box held as a TextView reference
        // gets its text colored instead.
        view.setButtonTintList(tint);
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }
}
