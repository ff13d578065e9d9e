/*
 * Draws a swatch in three layers: an optional border drawable over the whole view, then the fill
 * inset by the border width, then a stroked outline of that width, drawn only when there is no
 * border drawable. The fill is the tinted fill drawable when one is set, and otherwise
 * side-by-side bands of the fill colors. Colors come from the setters or from state lists; the
 * state lists are read again each time the drawable state changes.
 */
package com.zaltero.uiextensions.annots.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch: a fill drawable tinted with a color, inside a border drawable; a border width outlines
 * it when no border drawable is set.
 */
public class UIFillView extends View {
    private Drawable mFill;
    private Drawable mBorder;
    private int mBorderWidth;
    private int mBorderColor = 0xFF999999;
    private int[] mFillColors;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UIFillView(Context context) {
        super(context);
    }

    public UIFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillResource(int resId) {
        setFillDrawale(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public void setFillDrawale(Drawable drawable) {
        // mutate gives this view its own drawable state, so a color filter set later does not tint
        // other users of the same resource.
        mFill = drawable != null ? drawable.mutate() : null;
        invalidate();
    }

    public void setBorderResource(int resId) {
        mBorder = resId == 0 ? null : getContext().getDrawable(resId);
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    public void setFillColorFilter(int color) {
        if (mFill != null) mFill.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // The color is also recorded as the band colors, which onDraw uses only when no fill
        // drawable is set.
        mFillColors = new int[]{color};
        invalidate();
    }

    /** Several colors split the swatch into equal vertical bands. */
    public void setFillColors(int[] colors) {
        mFillColors = colors;
        invalidate();
    }

    private android.content.res.ColorStateList mFillStates;
    private android.content.res.ColorStateList mBorderStates;

    /** Colors by state (selected, pressed...) for the fill and the border. */
    public void setFillColors(android.content.res.ColorStateList fillColors, android.content.res.ColorStateList borderColors) {
        mFillStates = fillColors;
        mBorderStates = borderColors;
        applyStateColors();
    }

    private void applyStateColors() {
        // Each list gives the color for the current drawable state, or its default color when no
        // state matches.
        if (mFillStates != null) mFillColors = new int[]{mFillStates.getColorForState(getDrawableState(), mFillStates.getDefaultColor())};
        if (mBorderStates != null) mBorderColor = mBorderStates.getColorForState(getDrawableState(), mBorderStates.getDefaultColor());
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This is skipped when there are no state lists, so colors set directly stay; when a list
        // is set, the next state change overwrites them.
        if (mFillStates != null || mBorderStates != null) applyStateColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (mBorder != null) {
            mBorder.setBounds(0, 0, w, h);
            mBorder.draw(canvas);
        }
        int inset = mBorderWidth;
        if (mFill != null) {
            mFill.setBounds(inset, inset, w - inset, h - inset);
            mFill.draw(canvas);
        } else if (mFillColors != null && mFillColors.length > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            // The inner width is split evenly: a 100 px view with border width 2 and three colors
            // gives bands of (100 - 4) / 3 = 32 px.
            float band = (w - 2f * inset) / mFillColors.length;
            for (int i = 0; i < mFillColors.length; i++) {
                mPaint.setColor(mFillColors[i]);
                canvas.drawRect(inset + i * band, inset, inset + (i + 1) * band, h - inset, mPaint);
            }
        }
        if (mBorder == null && mBorderWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(mBorderColor);
            // A stroke is centred on its path, so an inset of half the width keeps the whole
            // outline inside the view; a width of 4 strokes from 2 to w - 2.
            canvas.drawRect(mBorderWidth / 2f, mBorderWidth / 2f, w - mBorderWidth / 2f, h - mBorderWidth / 2f, mPaint);
        }
    }
}
