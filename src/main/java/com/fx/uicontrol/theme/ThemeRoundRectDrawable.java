/*
 * A RoundedRectDrawable used as a themed filled background; applyBackground reuses it and changes
 * only its color.
 */
package com.fx.uicontrol.theme;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;

import app.drawable.RoundedRectDrawable;

public class ThemeRoundRectDrawable extends RoundedRectDrawable {
    public ThemeRoundRectDrawable(int color, float radius) {
        super(color, radius);
    }

    /**
     * Defaults to the theme's primary color and the ui_corner_radius dimension.
     */
    public ThemeRoundRectDrawable() {
        this(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary),
                FmResource.getDimension(R.dimen.ui_corner_radius));
    }
}
