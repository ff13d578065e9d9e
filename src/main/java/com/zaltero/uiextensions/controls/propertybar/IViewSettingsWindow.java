package com.zaltero.uiextensions.controls.propertybar;

public interface IViewSettingsWindow {
}
