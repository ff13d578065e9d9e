/*
 * Holds the state of one document view as public fields: current page, scroll position, page and
 * view sizes, zoom, rotation, layout and reflow modes, colors, and touch flags. reset clears the
 * per-document position and interaction state but keeps layout, color and zoom-limit settings. The
 * copy constructor duplicates a whole status object.
 */
package com.zaltero.sdk;

import android.graphics.RectF;

class ViewStatus {

    public int curPageIndex = 0;
    public float viewPageWidth = 0; //current view page width
    public float viewPageHeight = 0; //current view page height

    public int posX = 0; //current view horizon position
    public int posY = 0; //current view vertical position
    public RectF viewRect = null;
    public boolean isOpened = false;

    /**
     * Zoom factor that reset puts back to 1.0 unless mKeepZoomRatioWhenReopenDoc is set.
     */
    public float mScale = 1.0f;
    public int mPageGap = 20;
    public int mRotation = 0;
    public int mZoomMode = 1;
    public int mCustomMinZoomMode = 1;

    public float mReflowScale = 1.0f;

    public boolean mIsScrollVert = false;

    public int mAutoStatus = 0;


    public boolean mIsKeepSameScale = true;
    public boolean mKeepZoomRatio = true;
    /**
     * One-shot flag: reset honours it once and then clears it, so the zoom is kept only for the
     * next reset.
     */
    public boolean mKeepZoomRatioWhenReopenDoc = false;

    public int mPageLayoutMode = 1;
    public boolean mIsContinuous = false;
    public boolean mIsTurnPageBySliding = true;
    public int mReflowMode = 1;
    public boolean mLayoutKeepCurPage = false;
    public boolean mIsUserInteraction = false;

    public float mDocPageWidth = 0;
    public float mDocPageHeight = 0;
    public int mScreenOrientation = 0;
    public int mInteractStatus = 0;
    public boolean mIsScrollDisabled = false;
    public boolean mIsMoreThanOneFinger = false;
    public boolean mIsScrollWhenDown = false;
    public boolean mNightMode = false;
    public boolean mOnRecovering = false;
    /**
     * ARGB color ints: opaque white background and opaque black text.
     */
    public int mBackColor = 0xFFFFFFFF;
    public int mTextColor = 0xFF000000;

    public float mMaxZoomScale = 8.0f;
    public float mMinZoomScale = 1.0f;

    public int mDocType = 1;

    public int mPageBinding = 0;

    static public int mDefPageWidth = 210;
    static public int mDefPageHeight = 297;

    /**
     * Leaves layout mode, continuity, reflow mode, page gap, colors, night mode, zoom limits,
     * document type and viewRect unchanged, and zeroes page index, positions, sizes and
     * interaction flags.
     */
    protected void reset() {
        mRotation = 0;

        if (!mKeepZoomRatioWhenReopenDoc) {
            mScale = 1.0f;
            mReflowScale = 1.0f;
            // When the scale is dropped, a zoom mode of 0 is also switched to 1, together with the
            // custom minimum mode.
            if (mZoomMode == 0) {
                mCustomMinZoomMode = 1;
                mZoomMode = 1;
            }
        }
        mKeepZoomRatioWhenReopenDoc = false;
        curPageIndex = 0;
        posX = 0;
        posY = 0;
        viewPageWidth = 0;
        viewPageHeight = 0;

        mDocPageWidth = 0;
        mDocPageHeight = 0;
        isOpened = false;
        mLayoutKeepCurPage = false;
        mIsUserInteraction = false;
        mInteractStatus = 0;
        mIsScrollDisabled = false;
        mIsMoreThanOneFinger = false;
        mIsScrollWhenDown = false;

    }

    public ViewStatus() {
    }

    /**
     * Copies every instance field. viewRect is a mutable RectF shared by reference, so a change to
     * its coordinates shows in both objects.
     */
    public ViewStatus(ViewStatus status) {
        mRotation = status.mRotation;
        mPageLayoutMode = status.mPageLayoutMode;
        mIsContinuous = status.mIsContinuous;
        mIsTurnPageBySliding = status.mIsTurnPageBySliding;
        mZoomMode = status.mZoomMode;
        mCustomMinZoomMode = status.mCustomMinZoomMode;
        curPageIndex = status.curPageIndex;
        mScale = status.mScale;
        posX = status.posX;
        posY = status.posY;
        mReflowMode = status.mReflowMode;
        mReflowScale = status.mReflowScale;
        viewRect = status.viewRect;
        mPageBinding = status.mPageBinding;
        viewPageWidth = status.viewPageWidth;
        viewPageHeight = status.viewPageHeight;
        mDocPageWidth = status.mDocPageWidth;
        mDocPageHeight = status.mDocPageHeight;
        mScreenOrientation = status.mScreenOrientation;
        isOpened = status.isOpened;
        mIsScrollVert = status.mIsScrollVert;
        mAutoStatus = status.mAutoStatus;
        mIsKeepSameScale = status.mIsKeepSameScale;
        mKeepZoomRatio = status.mKeepZoomRatio;
        mKeepZoomRatioWhenReopenDoc = status.mKeepZoomRatioWhenReopenDoc;
        mPageGap = status.mPageGap;
        mLayoutKeepCurPage = status.mLayoutKeepCurPage;
        mIsUserInteraction = status.mIsUserInteraction;
        mInteractStatus = status.mInteractStatus;
        mIsScrollDisabled = status.mIsScrollDisabled;
        mIsMoreThanOneFinger = status.mIsMoreThanOneFinger;
        mIsScrollWhenDown = status.mIsScrollWhenDown;
        mNightMode = status.mNightMode;
        mBackColor = status.mBackColor;
        mTextColor = status.mTextColor;
        mMaxZoomScale = status.mMaxZoomScale;
        mMinZoomScale = status.mMinZoomScale;
        mOnRecovering = status.mOnRecovering;
        mDocType = status.mDocType;

    }

}
