/*
 * Image view that lays a translucent dark tint over its picture while pressed and removes it on
 * release.
 */
package com.zaltero.pdfscan.views.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of the album screens that darkens while pressed.
 */
public class UilFilterImageView extends ImageView {
    public UilFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // Alpha 80 of 255 with SRC_ATOP darkens only the opaque pixels of the picture and
            // leaves transparent parts clear.
            setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
