package com.zaltero.uiextensions.utils;

public class UIToast {

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance(android.content.Context context) {
        return null;
    }

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance(com.zaltero.pdfscan.views.util.UilLocalAlbumDetail uilLocalAlbumDetail) {
        return null;
    }
}
