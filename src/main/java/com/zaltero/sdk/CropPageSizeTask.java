package com.zaltero.sdk;

import android.graphics.RectF;

/**
 * Computes the size of one page cropped to a rectangle and records it in the DocManager.
 */
class CropPageSizeTask extends Task {
    protected int mPageIndex;
    private final RectF mCropRect;

    protected CropPageSizeTask(DocManager docManager, int pageIndex, RectF cropRect, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        mPageIndex = pageIndex;
        mCropRect = cropRect;
        mPriority = 1;
    }

    @Override
    protected void execute() {
        if (mStatus != 1)
            return;
        mStatus = 2;
        try {
            TaskThreadManager.getInstance().lock();
            mDocManager.loadCropPageSize(mPageIndex, mCropRect);
            mErr = 0;
            mStatus = 3;
        } finally {
            TaskThreadManager.getInstance().unlock();
        }
    }
}
