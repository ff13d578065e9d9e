/*
 * Builds a top toolbar whose layout is wrapped in a container with an optional divider placed
 * below the bar. Height and divider thickness come from dimension resources, and fall back to 44
 * and 1 through dpToPx when a lookup throws. For orientation 0 the wrapper is created lazily on
 * the first getContentView call. showSolidLine is read only at that moment, so it must be set
 * beforehand.
 */
package com.fx.uicontrol.toolbar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeView;
import com.fx.util.res.FmResource;

public class ToolBar extends BaseBar2 {
    protected int barHeight;
    protected int solidLineHeight;
    /**
     * Defaults to true in the constructor and is consulted once, when the wrapper is built.
     */
    boolean showSolidLine;
    UIThemeView solidLine;
    private UIThemeRelativeLayout themeLayout = null;

    public ToolBar(Context context) {
        super(context, 0);
        barHeight = 44;
        solidLineHeight = 1;

        showSolidLine = true;

        try {
            barHeight = FmResource.getDimension("", R.dimen.ui_toolbar_height);
        } catch (Exception ex) {
            barHeight = dpToPx(barHeight);
        }
        try {
            solidLineHeight = FmResource.getDimension("", R.dimen.ui_toolbar_solidLine_height);
        } catch (Exception ex) {
            solidLineHeight = dpToPx(solidLineHeight);
        }

        setBarSize(0, -1, barHeight);

    }

    public void setShowSolidLine(boolean paramBoolean) {
        // Has no effect after getContentView has already built the wrapper, because the divider is
        // never added or removed later.
        showSolidLine = paramBoolean;
    }

    @Override
    public UIThemeRelativeLayout getContentView() {
        if ((orientation == 0) && (themeLayout == null)) {
            themeLayout = new UIThemeRelativeLayout(barLayout.getContext());
            // The bar is added first and the divider is then anchored below it (rule 3 is
            // RelativeLayout.BELOW), which is the reverse of the bottom bar's layout.
            themeLayout.addView(barLayout);
            if (showSolidLine) {
                solidLine = new UIThemeView(barLayout.getContext());
                solidLine.setId(R.id.base_bar_solidline);
                solidLine.setThemeBackgroundColorAttr(R.attr.theme_color_divider_p1);
                themeLayout.addView(solidLine);
                solidLine.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                solidLine.getLayoutParams().height = solidLineHeight;
                ((RelativeLayout.LayoutParams) solidLine.getLayoutParams()).addRule(3, barLayout.getId());
            }
        }
        UIThemeRelativeLayout localUIThemeRelativeLayout;
        // For any orientation other than 0, barLayout is returned without a wrapper or divider.
        if ((orientation == 0) && (themeLayout != null)) {
            localUIThemeRelativeLayout = themeLayout;
        } else {
            localUIThemeRelativeLayout = barLayout;
        }
        return localUIThemeRelativeLayout;
    }

    @Override
    public void applyTheme(int paramInt) {
        super.applyTheme(paramInt);
        if (themeLayout != null) {
            themeLayout.setThemeBackgroundColorAttr(0);
        }
        // The divider color is resolved from the same theme attribute set at creation and applied
        // after the base theming.
        if (solidLine != null)
            solidLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_divider_p1));
    }
}
