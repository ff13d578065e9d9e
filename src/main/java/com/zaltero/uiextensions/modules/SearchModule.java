package com.zaltero.uiextensions.modules;

public class SearchModule {
}
