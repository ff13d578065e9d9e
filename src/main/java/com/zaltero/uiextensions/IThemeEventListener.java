package com.zaltero.uiextensions;

/** Told when the reader's theme color changes. */
public interface IThemeEventListener {
    void onThemeColorChanged(String themeName, int color);
}
