package com.zaltero.uiextensions.annots.link;

import android.view.MotionEvent;

import com.zaltero.sdk.pdf.annots.Annot;

/** Taps on links; the engine here can not read a link's action, so links are not followed. */
public class LinkAnnotHandler {
    private boolean mEditMode;

    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent, Annot annot) {
        return false;
    }

    /** In edit mode links are selected instead of followed. */
    public void setLinkEditMode(boolean editMode, int pageIndex) {
        mEditMode = editMode;
    }
}
