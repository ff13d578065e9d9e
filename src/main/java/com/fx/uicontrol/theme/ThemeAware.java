/*
 * The contract a themed view meets so that ThemeAttrHelper can store its parsed attributes, then
 * have it apply them through onDetach.
 */
package com.fx.uicontrol.theme;

interface ThemeAware {

    boolean isInEditMode();

    void setThemeBackgroundColorAttr(int colorAttr);

    void setThemeBackgroundRadius(int colorAttr);

    void setThemeBackgroundType(int colorAttr);

    void setThemeTextColorAttr(int colorAttr);

    void setThemeIconColorAttr(int colorAttr);

    void setThemeSelectedColorAttr(int colorAttr);

    void onDetach();
}
