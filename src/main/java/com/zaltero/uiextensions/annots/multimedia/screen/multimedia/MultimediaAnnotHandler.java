package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

import android.view.MotionEvent;

import com.zaltero.sdk.pdf.annots.Annot;

/** Handles taps on multimedia annotations; true when it consumed the tap. */
public interface MultimediaAnnotHandler {
    boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent, Annot annot);
}
