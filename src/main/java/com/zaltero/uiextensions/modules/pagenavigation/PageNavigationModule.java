package com.zaltero.uiextensions.modules.pagenavigation;

public class PageNavigationModule {
}
