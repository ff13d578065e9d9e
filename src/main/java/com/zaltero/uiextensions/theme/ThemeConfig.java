package com.zaltero.uiextensions.theme;

public class ThemeConfig {

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance(android.content.Context context) {
        return null;
    }

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance(com.zaltero.pdfscan.views.util.UilLocalAlbumDetail uilLocalAlbumDetail) {
        return null;
    }

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance(com.zaltero.pdfscan.views.util.UilLocalAlbum uilLocalAlbum) {
        return null;
    }

}
