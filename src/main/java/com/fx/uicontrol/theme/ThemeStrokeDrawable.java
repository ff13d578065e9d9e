/*
 * A StrokedRoundedDrawable used as a themed outline background, which applyBackground recolors in
 * place when it is already set.
 */
package com.fx.uicontrol.theme;

import androidx.annotation.ColorInt;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;

import app.drawable.StrokedRoundedDrawable;
import app.display.ScreenUtils;

public class ThemeStrokeDrawable extends StrokedRoundedDrawable {

    public ThemeStrokeDrawable(int strokeWidth, @ColorInt int strokeColor, float cornersRadius) {
        super(strokeWidth, strokeColor, cornersRadius);
    }

    /**
     * Defaults to a one-dp outline in the theme's primary color, with the ui_corner_radius
     * dimension.
     */
    public ThemeStrokeDrawable() {
        this(ScreenUtils.dpToPx(1.0F),
                ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary),
                FmResource.getDimension(R.dimen.ui_corner_radius));
    }
}
