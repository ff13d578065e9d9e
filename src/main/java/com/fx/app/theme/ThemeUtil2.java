/*
 * Supplies the app's theme resources and window setup: style ids for activities and dialogs, title
 * and fullscreen flags, a menu key flag set by reflection, and color lookup from theme attributes.
 * resolveThemeColor reads colors from the current activity's theme and swaps in purple primary and
 * assist colors while the account holds an active license. mapColorToAttr turns a fixed color
 * resource into the theme attribute that replaces it. apiLevel caches the night mode; when it is
 * unset, syncNightMode fills it from the background color.
 */
package com.fx.app.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.module.account.AppZalteroAccount;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import app.display.DeviceUtil;

import java.lang.reflect.Field;

public class ThemeUtil2 {

    /**
     * Zero means not yet set; syncNightMode then fills it.
     */
    static int apiLevel;
    public static int getActivityTheme() {
        return R.style.fm_app_act_theme;
    }
    public static int getNoTitleDialogTheme() {
        return R.style.fm_dlg_theme_no_title;
    }
    public static int getDialogTheme() {
        return R.style.fm_dlg_theme;
    }
    public static int getFullscreenDialogTheme(){
        return R.style.fm_dlg_theme_fullscreen;
    }
    public static Integer getStatusBarColor2() {
        // Read once from the current activity's window and cached. Before Lollipop the window has
        // no status bar color, so null is returned.
        if(statusBarColor == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            statusBarColor = AppManager.getInstance().getActivity().getWindow().getStatusBarColor();
        }
        return statusBarColor;
    }
    public static void enableMenuKey(Activity activity) {
        // The identifiers are looked up by reflection
        try {
            // Newer versions set the needsMenuKey field of the window's layout params to the
            // NEEDS_MENU_SET_TRUE value; older versions add the FLAG_NEEDS_MENU_KEY window flag. A
            // missing field just ends the method.
            if(EditionConfig.SDK_VERSION >= 22) {
                WindowManager.LayoutParams wp = activity.getWindow().getAttributes();
                Field fieldNeedsMenuKey = WindowManager.LayoutParams.class.getField("needsMenuKey");
                Field fieldNeedsMenuKeySetValue = WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE");
                int setValue = fieldNeedsMenuKeySetValue.getInt(null);
                fieldNeedsMenuKey.setInt(wp, setValue);
            }else{
                Field flagNeedsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
                int flag = flagNeedsMenuKey.getInt(null);
                activity.getWindow().addFlags(flag);
            }
        } catch (Exception e) {
            // the field is not available, just continue
        }
    }

    public static void applyFullscreenFlags(Activity pActivity) {
        // The feature must be requested before the activity sets its content view, or Android
        // throws.
        pActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!DeviceUtil.showStatusBar())
        {
            pActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            pActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
    public static void applyDialogWindowFlags(Dialog dialog){
        // The same rule applies to dialogs: the feature must be requested before the dialog's
        // content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Without a status bar the dialog goes fullscreen; with one it clears fullscreen and
        // forces the non-fullscreen layout.
        if (!DeviceUtil.showStatusBar())
        {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
    public static int getApiLevel() {
        return apiLevel;
    }

    /**
     * A value set here, for example by module setup, wins over the one syncNightMode would derive.
     */
    public static void setApiLevel(int ApiLevel) {
        apiLevel = ApiLevel;
    }

    /**
     * The level holds the night mode shown (Configuration.UI_MODE_NIGHT_YES or _NO); before
     * module init has set it, it is taken from the current theme's background.
     */
    public static void syncNightMode() {
        if (apiLevel == 0) {
            // Only fills an unset level. isWhiteBackground is true when the background is not
            // opaque white, which gives 32 (night); an opaque white background gives 16.
            apiLevel = isWhiteBackground() ? 32 : 16;
        }
    }

    /**
     * Cache for getStatusBarColor2; null until the first read.
     */
    private static Integer statusBarColor;

    public static boolean isCustomThemeEnabled() {
        // Custom colors follow the account's license state on each call, so they change as soon as
        // the license does.
        AppZalteroAccount fx = AppZalteroAccount.fromModuleManager();
        return fx.hasActiveLicense();
    }

    public static boolean isWhiteBackground() {
        int bgColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white);
        // True when the b1 background resolves to anything other than opaque white, for example a
        // dark theme color.
        return bgColor != Color.argb(255, 255, 255, 255);
    }

    public static int resolveThemeColor(int pThemeAttrId) {
        // Only the primary and assist colors are recolored, and only while a license is active.
        if ((pThemeAttrId == R.attr.theme_color_assist
                || pThemeAttrId == R.attr.theme_color_primary) && isCustomThemeEnabled()) {
            if (pThemeAttrId == R.attr.theme_color_assist) {
                return FmResource.getColor(R.color.ui_color_assist_purple);
            } else if (pThemeAttrId == R.attr.theme_color_primary) {
                return FmResource.getColor(R.color.ui_color_primary_purple);
            }
        }
        TypedArray a = AppManager.getInstance().getActivity().getTheme().obtainStyledAttributes(new int[]{pThemeAttrId});
        // An attribute that the theme lacks yields 0x00ffffff, a fully transparent white.
        int colorValue = a.getColor(0, 0x00ffffff);
        // The TypedArray is recycled right after use, as Android requires.
        a.recycle();
        return colorValue;
    }

    public static int mapColorToAttr(int id, String tag) {
        // Ids with no mapping return 0.
        int res = 0;
        switch (id) {
            case R.color.ui_color_white:
                res = R.attr.theme_color_background_b1_white;
                break;
            case R.color.ui_color_grey_f4f4f4:
                res = R.attr.theme_color_background_b2_grey;
                break;
            case R.color.ui_color_blue_6084d0:
                res = R.attr.theme_color_text_t6_blue;
                break;
            case R.color.ui_color_grey_a9a9a9:
                res = R.attr.theme_color_text_t2;
                break;
            case R.color.ui_color_grey_777777:
                res = R.attr.theme_color_text_t3;
                break;
            case R.color.ui_color_grey_2e2e2e:
                res = R.attr.theme_color_text_t4_text;
                break;
            case R.color.ui_color_white_text:
                res = R.attr.theme_color_text_t1_white;
                break;
            case R.color.ui_color_top_bar_icon:
                res = R.attr.theme_color_top_bar_number;
                break;
            // The orange and purple variants share one attribute, so either resource follows the
            // theme's assist color, which resolveThemeColor may turn purple.
            case R.color.ui_color_assist_orange:
            case R.color.ui_color_assist_purple:
                res = R.attr.theme_color_assist;
                break;
            case R.color.ui_color_blue_186de2:
                res = R.attr.theme_color_text_t7_blue;
                break;
            case R.color.ui_color_primary_orange:
            case R.color.ui_color_primary_purple:
                res = R.attr.theme_color_primary;
                break;
            case R.color.ui_color_top_bar_main:
                res = R.attr.theme_color_top_bar_main;
                break;
            case R.color.ui_color_blue_186de2_s:
                res = R.attr.theme_color_ai_btn_blue;
                break;
            case R.color.ui_color_grey_e2e2e2:
                res = R.attr.theme_color_divider_p2;
                break;
            case R.color.ui_color_grey_e8e8e8:
                res = R.attr.theme_color_divider_p1;
                break;
            case R.color.ui_color_red_c53336:
                res = R.attr.theme_color_text_t5_red;
                break;
            case R.color.ui_color_disabled:
                res = R.attr.theme_color_icon_i2_disable;
                break;
            case R.color.ui_color_grey_6e6e6e:
                res = R.attr.theme_color_icon_i3_default;
                break;
            default:
                break;
        }
        return res;
    }
}
