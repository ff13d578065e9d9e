/*
 * Draws a circular progress indicator: a thin track circle, a thicker arc proportional to progress
 * out of max, and a centred percentage label. The constructors chain down to the three-argument
 * one, which sets the radius, stroke, text size, theme colours and a max of 100. setProgress
 * stores the value and invalidates, so onDraw repaints from the current fields. onMeasure falls
 * back to a radius-based size when the parent does not fix a dimension. The nested enum maps the
 * integer start side to the arc's start angle.
 */
package com.fx.uicontrol.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;

public class UICircleProgressBar extends View {
    private float radius;
    private float strokeWidth;
    private float textSize;
    private int startSide;
    private int trackColor;
    private int progressColor;
    private int textColor;
    private float progress;
    private int max;
    private Paint paint;
    private Rect textBounds;
    private String text;
    public UICircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Truncates to an integer percentage of max. For example, progress 37 with max 100 gives
     * "37%".
     */
    private String getText() {
        return (int) ((progress / max) * 100) + "%";
    }
    
    /**
     * Returns the raw progress, truncated, not a percentage of max.
     */
    public int getProcess() {
        return (int) progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // The centre is half the width on both axes, so the circle assumes a square view.
        int height = getWidth() / 2;
        /**
         * Track circle
         */
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(trackColor);
        canvas.drawCircle(height, height, radius, paint);

        /**
         * Progress arc.
         */
        paint.setStrokeWidth(strokeWidth * 2);
        paint.setColor(progressColor);
        final RectF rect = new RectF(height - radius, height -
                radius, height + radius, height + radius);

        // The sweep is progress/max*360, and positive sweeps run clockwise. For example, 25 of 100
        // sweeps 90 degrees from 270, which is the top.
        canvas.drawArc(rect, ArcStart.angleOf(startSide), progress / max * 360f, false, paint);

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        text = getText();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // This centres the text vertically. With top -30, bottom 8 and height 98, the baseline is
        // (98-8-30)/2+30 = 60.
        final int baseline = (getMeasuredHeight() - metrics.bottom + metrics.top) / 2 - metrics.top;

        canvas.drawText(this.text, getMeasuredWidth() / 2 - textBounds.width() / 2, baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (mWidthMode != MeasureSpec.EXACTLY) {
            // Without an exact width the view takes 4*radius+strokeWidth. With the constructor's
            // values that is 90dp plus 1.5dp of pixels.
            width = (int) (2 * radius * 2 + strokeWidth);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (mHeightMode != MeasureSpec.EXACTLY) {
            height = (int) (2 * radius * 2 + strokeWidth);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Angles follow Android's canvas convention: 0 degrees points right and values grow clockwise,
     * so 270 is the top.
     */
    enum ArcStart {
        LEFT(0, 180f),
        TOP(1, 270f),
        RIGHT(2, 0f),
        BOTTOM(3, 90);

        private final int value;

        private final float angle;

        ArcStart(int value, float angle) {
            this.value = value;
            this.angle = angle;
        }

        public static float angleOf(int value) {
            ArcStart as = fromValue(value);
            // fromValue never returns null because it falls back to TOP, so an unknown value
            // yields 270 rather than 0.
            if (as == null) {
                return 0;
            }
            return as.getAngle();
        }

        public static ArcStart fromValue(int value) {
            for (ArcStart side : ArcStart.values()) {
                if (side.matches(value)) {
                    return side;
                }
            }
            return TOP;
        }

        public boolean matches(int value) {
            return this.value == value;
        }

        public float getAngle() {
            return angle;
        }
    }

    /**
     * Change progress.
     */
    public void setProgress(int progress) {
        // The value is not clamped to max, so a larger value sweeps past a full circle and shows
        // over 100%.
        this.progress = progress;
        invalidate();
    }

    public UICircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public UICircleProgressBar(Context context, AttributeSet attrs, int defaultRes) {
        super(context, attrs, defaultRes);
        // Setup is skipped in the layout editor, and onDraw returns early there too, so the unset
        // paint is never used.
        if (isInEditMode()) {
            return;
        }
        radius = ScreenUtils.dpToPx(22.5f);
        strokeWidth = ScreenUtils.dpToPx(1.5f);
        
        textSize = FmResource.getDimensionPixelSize(R.dimen.ui_text_size_small1_12);
        // 1 selects ArcStart.TOP.
        startSide = 1;
        trackColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_divider_p2);
        progressColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary);
        textColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary);
        progress = 0;
        // With max at 100, progress reads directly as a percentage.
        max = 100;

        paint = new Paint();
        paint.setAntiAlias(true);
        textBounds = new Rect();
    }
}
