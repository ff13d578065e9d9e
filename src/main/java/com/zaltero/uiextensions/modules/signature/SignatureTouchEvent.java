package com.zaltero.uiextensions.modules.signature;

import android.graphics.PointF;

/** A touch on the signature pad: its kind (MotionEvent action) and place. */
public class SignatureTouchEvent {
    public final int action;
    public final PointF point;

    public SignatureTouchEvent(int action, PointF point) {
        this.action = action;
        this.point = point;
    }
}
