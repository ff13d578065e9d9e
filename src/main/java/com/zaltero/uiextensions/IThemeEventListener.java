package com.zaltero.uiextensions;

public interface IThemeEventListener {

    void onThemeColorChanged(String newThemeColorName, int newThemeColorID);
}
