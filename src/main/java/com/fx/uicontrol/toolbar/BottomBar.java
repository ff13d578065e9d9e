/*
 * Builds a bottom bar whose horizontal layout is wrapped in a container with a one-line divider
 * above the bar. Bar height and divider thickness come from dimension resources, and fall back to
 * 48 and 1 passed through dpToPx when a lookup throws. The wrapper is built lazily on the first
 * getContentView call, and only when orientation is 0. setSolidLineVisible and setBarVisible both
 * go through getContentView, so either can be called first. applyTheme recolors the divider once
 * it exists.
 */
package com.fx.uicontrol.toolbar;

import android.view.View;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeView;
import com.fx.util.res.FmResource;

public class BottomBar extends BaseBar2 {
    protected int barHeight;
    protected int solidLineHeight;
    UIThemeView solidLine;
    private UIThemeRelativeLayout themeLayout;

    public BottomBar(Context paramContext) {
        super(paramContext, 0);
        this.barHeight = 48;
        this.solidLineHeight = 1;
        try {
            // Each dimension has its own try, so a failure on one keeps the other resource value;
            // the catch converts only the matching default.
            this.barHeight = FmResource.getDimension("", R.dimen.ui_bottombar_height);
        } catch (Exception localException) {
            this.barHeight = dpToPx(this.barHeight);
        }
        try {
            this.solidLineHeight = FmResource.getDimension("", R.dimen.ui_toolbar_solidLine_height);
        } catch (Exception localException) {
            this.solidLineHeight = dpToPx(this.solidLineHeight);
        }

        setBarSize(0, -1, this.barHeight);
    }

    @Override
    public UIThemeRelativeLayout getContentView() {
        // themeLayout is built at most once: after the first call it is non-null and this block is
        // skipped. When orientation is not 0, no wrapper or divider is ever made.
        if ((this.orientation == 0) && (this.themeLayout == null)) {
            this.themeLayout = new UIThemeRelativeLayout(AppManager.getInstance().getContext());
            this.solidLine = new UIThemeView(this.barLayout.getContext());
            this.solidLine.setId(R.id.base_bar_solidline);
            this.themeLayout.addView(this.solidLine);
            this.solidLine.setThemeBackgroundColorAttr(R.attr.theme_color_divider_p1);
            this.solidLine.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.solidLine.getLayoutParams().height = this.solidLineHeight;
            // The RelativeLayout converts these LinearLayout params into its own type when the
            // view is added, which is why the cast on the next line holds.
            this.themeLayout.addView(this.barLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) this.barLayout.getLayoutParams()).addRule(3, this.solidLine.getId());
        }
        UIThemeRelativeLayout localUIThemeRelativeLayout;
        // Returns the wrapper only for orientation 0; in every other case callers get barLayout
        // itself, with no divider.
        if ((this.orientation == 0) && (this.themeLayout != null)) {
            localUIThemeRelativeLayout = this.themeLayout;
        } else {
            localUIThemeRelativeLayout = this.barLayout;
        }
        return localUIThemeRelativeLayout;
    }

    @Override
    public void applyTheme(int paramInt) {
        // The wrapper and divider are set after the base theming, so their values are the last
        // applied; both are skipped while getContentView has not built them.
        super.applyTheme(paramInt);
        if (this.themeLayout != null) {
            this.themeLayout.setThemeBackgroundColorAttr(0);
        }
        if (this.solidLine != null) {
            this.solidLine.setBackgroundColor(FmResource.getColor("", R.color.ui_color_grey_f4f4f4));
        }
    }

    /** Shows or hides the divider above the bar. */
    public void setSolidLineVisible(boolean visible) {
        // Called for its side effect of building the divider, so the call takes effect even before
        // anything else has asked for the content view.
        getContentView();
        if (this.solidLine != null) {
            this.solidLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBarVisible(boolean visible) {
        // With orientation 0 this hides the wrapper, so the divider goes with the bar; otherwise
        // only barLayout is hidden.
        getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
