package com.zaltero.uiextensions.modules;

public class SearchModule {

    public void startSearch(String text, boolean flag, boolean flag2) {
        // nothing to do
    }
}
