/*
 * Builds a state-list background from a normal color plus theme colors for the selected and
 * pressed states. A StateListDrawable uses the first entry whose states match, so selected wins
 * over pressed, and both win over the normal enabled color.
 */
package com.fx.uicontrol.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;

import com.zaltero.mobile.pdf.cnedu.R;

import app.display.ScreenUtils;

public class ThemeSelectorDrawable extends StateListDrawable {

    public static int TYPE_NONE = 0;
    public static int TYPE_ROUND = 1;
    /**
     * TYPE_RECT equals TYPE_ROUND, so passing either picks the GradientDrawable branch.
     */
    public static int TYPE_RECT = TYPE_ROUND;
    public static int TYPE_OVAL = 2;
    public static int TYPE_ICON = 3;

    public ThemeSelectorDrawable(@ColorInt int normalColor, int cornerType, int specialCorner) {
        if (cornerType == TYPE_ROUND) {
            int mRoundRadius4dp = ScreenUtils.dpToPx(4.0F);
            // GradientDrawable takes eight values, an x and a y radius for each corner; all are
            // zero here.
            float[] mRoundRadii = {0, 0, 0, 0, 0, 0, 0, 0};
            int mRoundDirection = TYPE_NONE;
            GradientDrawable shape0 = new GradientDrawable();
            shape0.setCornerRadii(mRoundRadii);
            shape0.setColor(com.fx.app.theme.ThemeUtil2.resolveThemeColor(R.attr.theme_color_menu_selected));
            addState(new int[]{android.R.attr.state_selected}, shape0);

            GradientDrawable shape1 = new GradientDrawable();
            shape1.setCornerRadii(mRoundRadii);
            shape1.setColor(com.fx.app.theme.ThemeUtil2.resolveThemeColor(R.attr.theme_color_menu_press));
            addState(new int[]{android.R.attr.state_pressed}, shape1);

            GradientDrawable shape2 = new GradientDrawable();
            shape2.setCornerRadii(mRoundRadii);
            shape2.setColor(normalColor);
            // This branch has no disabled entry, so a disabled view matches none of its three
            // states.
            addState(new int[]{android.R.attr.state_enabled}, shape2);
        } else {
            addState(new int[]{android.R.attr.state_selected},
                    new ColorDrawable(com.fx.app.theme.ThemeUtil2.resolveThemeColor(R.attr.theme_color_menu_selected)));
            addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(com.fx.app.theme.ThemeUtil2.resolveThemeColor(R.attr.theme_color_menu_press)));
            // The negated attribute matches a disabled view. It sits before the enabled entry so
            // it is checked first.
            addState(new int[]{-android.R.attr.state_enabled},
                    new ColorDrawable(com.fx.app.theme.ThemeUtil2.resolveThemeColor(R.attr.theme_color_icon_i2_disable)));
            addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(normalColor));
        }
    }
}
