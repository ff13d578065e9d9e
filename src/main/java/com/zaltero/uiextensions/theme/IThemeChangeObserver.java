package com.zaltero.uiextensions.theme;

public interface IThemeChangeObserver {
}
