package com.zaltero.uiextensions.controls.propertybar;

public interface IViewSettingsWindow {

    void setProperty(int value, Boolean booleanValue);

    void setProperty(int value, int value2);
}
