package com.zaltero.uiextensions.modules.pagenavigation;

/** The page number box and the way back to the page before a jump; the jump history is kept by the view control. */
public class PageNavigationModule implements com.zaltero.uiextensions.Module {
    public static final String NAME = "Page Navigation Module";

    private final com.zaltero.uiextensions.UIExtensionsManager mUiExtensionsManager;

    public PageNavigationModule(com.zaltero.uiextensions.UIExtensionsManager uiExtensionsManager) {
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        return mUiExtensionsManager == null || mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        return mUiExtensionsManager == null || mUiExtensionsManager.unregisterModule(this);
    }


    private boolean mJumpBackShown;

    /** Forgets the way back after the view's jump history was cleared. */
    public void resetJumpView() {
        mJumpBackShown = false;
    }

    public boolean isJumpBackShown() {
        return mJumpBackShown;
    }
}
