package com.zaltero.uiextensions.theme;

public interface IThemeChangeObserver {

    void toggleTitleBar();

    void onThemeChanged(String themeName, int colorMode);
}
