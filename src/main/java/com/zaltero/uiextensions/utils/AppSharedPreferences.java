package com.zaltero.uiextensions.utils;

public class AppSharedPreferences {

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance(android.content.Context context) {
        return null;
    }

    public String getString(String text, String text2, Object object) {
        return null;
    }

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance(androidx.fragment.app.FragmentActivity fragmentActivity) {
        return null;
    }
}
