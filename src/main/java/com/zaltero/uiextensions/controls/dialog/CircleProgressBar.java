/*
 * Draws a progress ring: a full circle in the primary colour, an arc from the top in the secondary
 * colour for the share done, and the integer percentage in the centre. Each setter clamps or
 * stores its value and then redraws.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills with the progress, with the percentage in its middle. */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;
    private int mPrimaryColor = 0xFFDDDDDD;
    private int mSecondaryColor = 0xFF0066FF;
    private int mTextColor = 0xFF333333;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        // Keeps the maximum at 1 or more so the divisions in onDraw never divide by zero.
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
        invalidate();
    }

    public void setSecondaryColor(int color) {
        mSecondaryColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, and at least 4 px. A 120 by 120 view gets a
        // 10 px stroke and a ring inset to 10..110.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mPrimaryColor);
        canvas.drawOval(ring, mPaint);
        mPaint.setColor(mSecondaryColor);
        // Sweeps clockwise from the top: progress 25 of 100 gives 90 degrees.
        canvas.drawArc(ring, -90, 360f * mProgress / mMax, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        // Integer percentage, so 1 of 3 shows 33%. The baseline drops by a third of the text size
        // so the text sits near the vertical middle.
        canvas.drawText(mProgress * 100 / mMax + "%", getWidth() / 2f, getHeight() / 2f + mPaint.getTextSize() / 3, mPaint);
    }
}
