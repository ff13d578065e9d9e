package com.zaltero.sdk;

/**
 * Finds the widest and the tallest page among pages [from, to) of the open document.
 */
class CalculateMaxSizeTask extends Task {
    private final int mFromIndex;
    private final int mToIndex;

    protected CalculateMaxSizeTask(DocManager docManager, int fromIndex, int toIndex, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        mFromIndex = fromIndex;
        mToIndex = toIndex;
        mPriority = 1;
    }

    @Override
    protected void execute() {
        if (mStatus != 1)
            return;
        mStatus = 2;
        try {
            TaskThreadManager.getInstance().lock();
            if (mDocManager.getDocument() == null) {
                mErr = 6;
                mStatus = -1;
                return;
            }
            mDocManager.calculateMaxSizeEx(mDocManager.getDocument(), mFromIndex, mToIndex);
            mErr = 0;
            mStatus = 3;
        } finally {
            TaskThreadManager.getInstance().unlock();
        }
    }
}
