package com.zaltero.sdk;

import com.zaltero.sdk.common.fxcrt.PauseCallback;

/**
 * Pauses a progressive parse or render when its task was cancelled or the view changed its layout
 * since the task was made. mIsRender tells a render from a parse.
 */
class PauseCallbackImpl extends PauseCallback {
    private final Task mTask;
    private final int mPageLayout;
    private final boolean mIsContinuous;
    private final boolean mIsRender;

    PauseCallbackImpl(Task task, int pageLayout, boolean isContinuous, boolean isRender) {
        mTask = task;
        mPageLayout = pageLayout;
        mIsContinuous = isContinuous;
        mIsRender = isRender;
    }

    @Override
    public boolean needToPauseNow() {
        if (mTask.isCanceled())
            return true;
        if (mTask.mDocManager == null)
            return false;
        PDFViewCtrl view = mTask.mDocManager.getPDFView();
        return view.getPageLayoutMode() != mPageLayout || view.isContinuous() != mIsContinuous;
    }
}
