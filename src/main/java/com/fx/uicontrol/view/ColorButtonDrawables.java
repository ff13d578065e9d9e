/*
 * Builds the two rounded-rectangle backgrounds for a color button from app resources. One is plain
 * and filled; the other adds an outline in the theme's primary color, with the same corner radius
 * and fill. The constructor reads the stroke width once, creates both drawables and fills them
 * through updateDrawables, which can be called again to re-resolve the resources.
 */
package com.fx.uicontrol.view;

import android.graphics.drawable.GradientDrawable;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;

public class ColorButtonDrawables {
    /**
     * Only the value 2 is treated differently by updateDrawables; every other value takes the same
     * branch.
     */
    private int style;
    /**
     * Each instance holds its own drawables, which its getters return.
     */
    private GradientDrawable normalDrawable,strokeDrawable;
    private int strokeWidth;

    public ColorButtonDrawables(int style) {
        this.style = style;
        strokeWidth = FmResource.getDimensionPixelSize("", R.dimen.ui_stoke_width2);
        normalDrawable = new GradientDrawable();
        strokeDrawable = new GradientDrawable();
        updateDrawables();
    }

    public GradientDrawable getNormalDrawable() {
        return normalDrawable;
    }

    public GradientDrawable getStrokeDrawable() {
        return strokeDrawable;
    }

    /**
     * Changes the two existing drawables instead of creating new ones, so objects already returned
     * by the getters take on the new radius, fill and stroke color. The stroke width stays the
     * value read in the constructor.
     */
    public void updateDrawables() {
        // 样式 2 使用灰色背景，其余样式使用半透明背景
        if (style != 2) {
            normalDrawable.setCornerRadius(FmResource.getDimension("", R.dimen.ui_corner_radius4));
            normalDrawable.setColor(FmResource.getColor("", R.color.ui_color_translucent));

            strokeDrawable.setStroke(strokeWidth, ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            strokeDrawable.setCornerRadius(FmResource.getDimension("", R.dimen.ui_corner_radius4));
            strokeDrawable.setColor(FmResource.getColor("", R.color.ui_color_translucent));
        } else {
            normalDrawable.setCornerRadius(FmResource.getDimension("", R.dimen.ui_corner_radius4));
            normalDrawable.setColor(FmResource.getColor("", R.color.ui_color_grey_f4f4f4));

            strokeDrawable.setStroke(strokeWidth, ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            strokeDrawable.setCornerRadius(FmResource.getDimension("", R.dimen.ui_corner_radius4));
            strokeDrawable.setColor(FmResource.getColor("", R.color.ui_color_grey_f4f4f4));
        }
    }

}
