/*
 * Reads theme attributes declared in a view's XML and applies a themed background to a view.
 * initThemeAttrs reads each UIThemeLayout value through a small reader per index and passes the
 * results to a ThemeAware view's setters. It then calls that view's onDetach, which in UIThemeView
 * draws the background through applyBackground. registerThemeListener and unregisterThemeListener
 * add and remove the view from the app's event manager, and registering also re-applies the
 * background. Views in edit mode skip every step.
 */
package com.fx.uicontrol.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltero.mobile.pdf.lite.R;
import com.fx.app.AppManager;
import com.fx.app.event.AttachableView;

import app.display.ScreenUtils;

public class ThemeAttrHelper {

    /**
     * Reads index 0 as a resource id and maps it through ThemeUtil2.mapColorToAttr. Every reader
     * here obtains the array, reads one index, recycles it, and returns 0 when context or attrs is
     * null; an absent attribute reads as 0.
     */
    static int resolveBackgroundColor(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            int colorAttr = ta.getResourceId(0, 0);
            int color = com.fx.app.theme.ThemeUtil2.mapColorToAttr(colorAttr, "");
            ta.recycle();
            return color;
        }
        return 0;
    }

    static int getBackgroundRadius(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            // Read as a plain integer that applyBackground treats as dp, so 4 becomes
            // ScreenUtils.dpToPx(4).
            int radius = ta.getInt(1, 0);
            ta.recycle();
            return radius;
        }
        return 0;
    }

    static int getBackgroundType(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            // Selects the branch in applyBackground: 0 solid color, 1 rounded fill, 2 one-dp
            // outline, 3 state selector.
            int type = ta.getInt(2, 0);
            ta.recycle();
            return type;
        }
        return 0;
    }

    static int getDayIconId(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            // Icon ids are raw resource ids with no color mapping, and only views implementing
            // ThemeIconReceiver receive them.
            int id = ta.getResourceId(4, 0);
            ta.recycle();
            return id;
        }
        return 0;
    }

    static int resolveIconColor(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            int colorAttr = ta.getResourceId(3, 0);
            int color = com.fx.app.theme.ThemeUtil2.mapColorToAttr(colorAttr, "");
            ta.recycle();
            return color;
        }
        return 0;
    }

    static int getNightIconId(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            int id = ta.getResourceId(5, 0);
            ta.recycle();
            return id;
        }
        return 0;
    }

    static int resolveSelectedColor(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            int colorAttr = ta.getResourceId(6, 0);
            int color = com.fx.app.theme.ThemeUtil2.mapColorToAttr(colorAttr, "");
            ta.recycle();
            return color;
        }
        return 0;
    }

    static int resolveTextColor(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UIThemeLayout);
            int colorAttr = ta.getResourceId(7, 0);
            int color = com.fx.app.theme.ThemeUtil2.mapColorToAttr(colorAttr, "");
            ta.recycle();
            return color;
        }
        return 0;
    }

    static void initThemeAttrs(ThemeAware view, Context context, AttributeSet attrs) {
        // In design-time previews nothing is read and no background is applied.
        if (view.isInEditMode()) {
            return;
        }
        if (context != null && attrs != null) {
            //background color
            view.setThemeBackgroundColorAttr(resolveBackgroundColor(context, attrs));
            view.setThemeBackgroundRadius(getBackgroundRadius(context, attrs));
            view.setThemeBackgroundType(getBackgroundType(context, attrs));

            //text color
            view.setThemeTextColorAttr(resolveTextColor(context, attrs));
            //image icon
            view.setThemeIconColorAttr(resolveIconColor(context, attrs));

            view.setThemeSelectedColorAttr(resolveSelectedColor(context, attrs));

            if(view instanceof ThemeIconReceiver) {
                ThemeIconReceiver iconReceiver = (ThemeIconReceiver) view;
                iconReceiver.setThemeDayIconId(getDayIconId(context, attrs));
                iconReceiver.setThemeNightIconId(getNightIconId(context, attrs));
            }

            // Called last so the background is built from the values just stored; calling it
            // earlier would draw from the previous, initially zero, values.
            view.onDetach();
        }
    }

    static void registerThemeListener(ThemeAware view, AttachableView attachableView) {
        if (view.isInEditMode()) {
            return;
        }
        // UIThemeView removes this same object in onDetachedFromWindow through
        // unregisterThemeListener.
        AppManager.getInstance().getEventManager().addManagedView(attachableView);

        // Re-applies the stored background on attach, because colors are resolved from the theme
        // at call time.
        view.onDetach();
    }

    static void unregisterThemeListener(ThemeAware view, AttachableView attachableView) {
        if (view.isInEditMode()) {
            return;
        }
        AppManager.getInstance().getEventManager().removeManagedView(attachableView);
    }

    public static void applyBackground(View view, int colorAttr, int themeType, int radius) {
        // A zero color attribute means no themed background was declared, so the existing
        // background is kept and no invalidate happens.
        if(colorAttr == 0){
            return;
        }
        switch (themeType) {
            case 0:
                view.setBackgroundColor(com.fx.app.theme.ThemeUtil2.resolveThemeColor(colorAttr));
                break;
            case 1:
                Drawable old = view.getBackground();
                // An existing rounded drawable is reused and only recolored, so it keeps its first
                // radius. Otherwise a new one is built with the radius converted from dp.
                if (old instanceof ThemeRoundRectDrawable) {
                    ((ThemeRoundRectDrawable) old).setColor(com.fx.app.theme.ThemeUtil2.resolveThemeColor(colorAttr));
                } else {
                    ThemeRoundRectDrawable roundRectBack = new ThemeRoundRectDrawable(
                            com.fx.app.theme.ThemeUtil2.resolveThemeColor(colorAttr), ScreenUtils.dpToPx(radius));
                    view.setBackground(roundRectBack);
                }
                break;
            case 2:
                Drawable stroke = view.getBackground();
                // The outline follows the same reuse rule: an existing stroke drawable gets a new
                // one-dp width and color, and its corner radius stays as first built.
                if (stroke instanceof ThemeStrokeDrawable) {
                    ((ThemeStrokeDrawable) stroke).setStroke(ScreenUtils.dpToPx(1.0F), com.fx.app.theme.ThemeUtil2.resolveThemeColor(colorAttr));
                } else {
                    ThemeStrokeDrawable roundRectBack = new ThemeStrokeDrawable(ScreenUtils.dpToPx(1.0F),
                            com.fx.app.theme.ThemeUtil2.resolveThemeColor(colorAttr), ScreenUtils.dpToPx(radius));
                    view.setBackground(roundRectBack);
                }
                break;
            case 3:
                int normalColor = com.fx.app.theme.ThemeUtil2.resolveThemeColor(colorAttr);
                // Corner type 0 is TYPE_NONE, so the selector takes its flat ColorDrawable branch.
                // A new selector replaces the background on every call.
                ThemeSelectorDrawable drawable = new ThemeSelectorDrawable(normalColor, 0,0);
                view.setBackground(drawable);
                break;
        }
        // Any other type value skips the switch and leaves the background alone, but the view is
        // still redrawn.
        view.invalidate();
    }
}
