/*
 * A text view that draws a 2dp line in the t4 colour along its bottom edge, over the text already
 * drawn by the base class.
 */
package com.zaltero.pdfscan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.pdfscan.utils.ResourceUtils;

public class UnderlineTextView extends AppCompatTextView {
    public UnderlineTextView(Context context) {
        super(context);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One Paint is reused by every draw; its settings are applied again on each call.
     */
    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line runs the full canvas width at y = height, so its 2dp stroke is centred on the
        // bottom edge.
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(ResourceUtils.getColor(getContext(), R.color.t4, null));
        paint.setStrokeWidth(AppDisplay.dp2px(2F));

        canvas.drawLine(0, h, w, h, paint);
    }
}
