/*
 * Wraps an android Rect, without copying it, so that equality and hash code follow its four
 * coordinates; the setters change that same Rect.
 */
package com.zaltero.sdk;

import android.graphics.Rect;

class PV_Rect {
    protected Rect mRect;

    public PV_Rect(Rect rect) {
        mRect = rect;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PV_Rect)) return false;
        PV_Rect rect = (PV_Rect) obj;
        return this.mRect.equals(rect.mRect);
    }

    @Override
    public int hashCode() {
        // Folds the coordinates with factor 31, so equal rectangles hash alike: (1,2,3,4) gives
        // 31810.
        int value = mRect.left;
        value = value * 31 + mRect.top;
        value = value * 31 + mRect.right;
        value = value * 31 + mRect.bottom;
        return value;
    }

    public int height() {
        return mRect.height();
    }

    public void set(Rect rect) {
        mRect.set(rect);
    }

    public int width() {
        return mRect.width();
    }

    public void set(int left, int top, int right, int bottom) {
        mRect.set(left, top, right, bottom);
    }

}
