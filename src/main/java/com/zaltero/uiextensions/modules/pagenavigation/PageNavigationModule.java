package com.zaltero.uiextensions.modules.pagenavigation;

/** The page number box and the way back to the page before a jump; the jump history is kept by the view control. */
public class PageNavigationModule {
    public static final String NAME = "Page Navigation Module";

    private boolean mJumpBackShown;

    /** Forgets the way back after the view's jump history was cleared. */
    public void resetJumpView() {
        mJumpBackShown = false;
    }

    public boolean isJumpBackShown() {
        return mJumpBackShown;
    }
}
