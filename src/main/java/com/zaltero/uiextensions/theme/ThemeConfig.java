package com.zaltero.uiextensions.theme;

public class ThemeConfig {
}
