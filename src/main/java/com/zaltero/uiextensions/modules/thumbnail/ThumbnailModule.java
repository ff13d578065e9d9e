package com.zaltero.uiextensions.modules.thumbnail;

public class ThumbnailModule {

    public Object getThumbnailSupport() {
        return null;
    }

    public void setShareItemVisible(boolean flag) {
        // nothing to do
    }
}
