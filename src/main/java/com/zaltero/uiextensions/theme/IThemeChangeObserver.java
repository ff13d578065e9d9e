package com.zaltero.uiextensions.theme;

/** A screen that redraws itself when the theme changes. */
public interface IThemeChangeObserver {
    void onThemeChanged(String themeName, int colorMode);
}
