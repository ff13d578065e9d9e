package com.zaltero.uiextensions;

public interface IThemeEventListener {
}
