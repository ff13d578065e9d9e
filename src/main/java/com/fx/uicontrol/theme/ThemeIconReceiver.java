/*
 * An optional contract through which ThemeAttrHelper passes day and night icon ids.
 */
package com.fx.uicontrol.theme;

interface ThemeIconReceiver {

    void setThemeDayIconId(int imageId);

    void setThemeNightIconId(int imageId);
}
