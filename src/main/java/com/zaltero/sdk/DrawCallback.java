package com.zaltero.sdk;

/**
 * A callback shared by the render tasks of one layout pass. Each task that holds it retains it
 * once; it runs when the last of them releases it.
 */
abstract class DrawCallback implements Task.CallBack {
    private int mRefCount = 0;

    void retain() {
        mRefCount++;
    }

    void release() {
        if (mRefCount > 0)
            mRefCount--;
    }

    int getRefCount() {
        return mRefCount;
    }
}
