package com.zaltero.uiextensions.modules.pagenavigation;

public class PageNavigationModule {

    public void resetJumpView() {
        // nothing to do
    }
}
