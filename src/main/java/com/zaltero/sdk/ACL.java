package com.zaltero.sdk;

import java.util.ArrayList;

/**
 * Access rights of a connected-DRM document, parsed by DocManager.parseACL.
 */
class ACL {
    int mCDRMPermission = -1;
    boolean mIsLimitDevice = false;
    boolean mIsUpLimit = false;
    boolean mHasReadPermission = true;
    int mOfflineDuration = 0;
    boolean mIsAccessPages = false;
    ArrayList<Integer> mAccessPages = new ArrayList<Integer>();
    String mWrapperContent = "";

    void reset() {
        mCDRMPermission = -1;
        mIsLimitDevice = false;
        mIsUpLimit = false;
        mHasReadPermission = true;
        mOfflineDuration = 0;
        mIsAccessPages = false;
        mAccessPages.clear();
        mWrapperContent = "";
    }

    /** Without a page list every page may be read. */
    boolean isAccessPage(int pageIndex) {
        return !mIsAccessPages || mAccessPages.contains(pageIndex);
    }

    String getWrapperContent() {
        return mWrapperContent;
    }
}
