package com.zaltero.uiextensions.theme;

public class ThemeUtil {

    public static android.content.res.ColorStateList getTopBarIconColorStateList(android.content.Context context) {
        return null;
    }

    public static int getPrimaryIconColor(android.content.Context context) {
        return 0;
    }

    public static int getToolbarTextColor(android.content.Context context) {
        return 0;
    }

    public static int getPrimaryTextColor(android.content.Context context) {
        return 0;
    }

    public static void setTintList(android.widget.ImageView imageView, android.content.res.ColorStateList colorStateList) {
        // nothing to do
    }

    public static void setBackgroundTintList(android.widget.ImageView imageView, android.content.res.ColorStateList colorStateList) {
        // nothing to do
    }

    public static void setBackgroundTintList(android.widget.RelativeLayout relativeLayout, android.content.res.ColorStateList colorStateList) {
        // nothing to do
    }

    public static int getItemIconColor(android.content.Context context) {
        return 0;
    }

    public static android.content.res.ColorStateList getTopBarTextColorStateList(android.content.Context context) {
        return null;
    }

    public static android.content.res.ColorStateList getTextDesImageColorStateList(android.content.Context context) {
        return null;
    }

    public static Object getTextDesTextColorStateList(android.content.Context context) {
        return null;
    }

    public static int getEnableIconColor(android.content.Context context) {
        return 0;
    }

    public static int getCheckboxColor(android.content.Context context) {
        return 0;
    }

    public static int getItemIconColor(com.zaltero.pdfscan.views.util.UilLocalAlbumDetail uilLocalAlbumDetail) {
        return 0;
    }

    public static int getPrimaryTextColor(com.zaltero.pdfscan.views.util.UilLocalAlbumDetail uilLocalAlbumDetail) {
        return 0;
    }

    public static int getCheckboxColor(com.zaltero.pdfscan.views.util.UilLocalAlbumDetail uilLocalAlbumDetail) {
        return 0;
    }

    public static int getItemIconColor(com.zaltero.pdfscan.views.util.UilLocalAlbum uilLocalAlbum) {
        return 0;
    }

    public static int getPrimaryIconColor(com.zaltero.pdfscan.views.util.UilLocalAlbum uilLocalAlbum) {
        return 0;
    }

    public static int getSelectedIconColor(android.content.Context context) {
        return 0;
    }

    public static int getEnableIconColor(androidx.fragment.app.FragmentActivity fragmentActivity) {
        return 0;
    }

    public static int getCheckboxColor(androidx.fragment.app.FragmentActivity fragmentActivity) {
        return 0;
    }

}
