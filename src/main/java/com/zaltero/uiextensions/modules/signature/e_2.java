package com.zaltero.uiextensions.modules.signature;

import android.graphics.PointF;

/** A touch on the signature pad: its kind (MotionEvent action) and place. */
public class e_2 {
    public final int action;
    public final PointF point;

    public e_2(int action, PointF point) {
        this.action = action;
        this.point = point;
    }
}
