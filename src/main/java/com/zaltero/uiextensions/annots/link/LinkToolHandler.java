package com.zaltero.uiextensions.annots.link;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** The tool that draws new links; not available here (the engine can not set link actions). */
public class LinkToolHandler {
    private boolean mContinueAddAnnot;

    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    public void onDraw(int pageIndex, Canvas canvas) {
    }

    public void deleteCurLink() {
    }

    public void editCurLink() {
    }

    public void setContinueAddAnnot(boolean continueAddAnnot) {
        mContinueAddAnnot = continueAddAnnot;
    }
}
