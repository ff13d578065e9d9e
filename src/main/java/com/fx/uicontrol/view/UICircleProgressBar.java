/*
 * Draws a circular progress indicator. A filled disc in the theme divider colour forms the track,
 * and a primary-coloured stroked arc on top sweeps clockwise from twelve o'clock in proportion to
 * progress over max. setProgress clamps and stores the value, then triggers a redraw. onDraw reads
 * progress, max and the fixed stroke width on every frame.
 */
package com.fx.uicontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.fx.app.theme.ThemeUtil2;

public class UICircleProgressBar extends View {
    private Paint trackPaint;
    private Paint progressPaint;

    private int progressColor;
    private float strokeWidth;

    private int max;
    private float progress;

    public UICircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        progressColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary);
        strokeWidth = AppDisplay.dp2px(2.0F);
        max = 100;

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track colour is resolved on every draw, so it follows whatever ThemeUtil2 returns at
        // draw time rather than being fixed at construction.
        trackPaint.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_divider_p2));
        // Radius and centre both come from the width alone and the height is not consulted; a 40
        // px wide view gives a circle of radius 20 centred at (20, 20).
        int radius = getWidth() / 2;
        canvas.drawCircle(radius, radius, radius, trackPaint);

        // Insetting by half the stroke keeps the arc's outer edge inside the disc: with radius 20
        // and a 2 px stroke, pgRadius is 19 and the oval spans 1 to 39.
        int pgRadius = (int) (radius - strokeWidth / 2);
        RectF oval = new RectF(radius - pgRadius, radius - pgRadius, radius + pgRadius, radius + pgRadius);
        // The sweep is in degrees: progress 25 with max 100 gives 90, a quarter turn starting from
        // -90, the top of the circle.
        if (progress != 0)
            canvas.drawArc(oval, -90, 360 * progress / max, false, progressPaint);
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Negative values are dropped without effect, and values above max are clamped to max before
     * being stored.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0)
            return;
        if (progress > max)
            progress = max;
        if (progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }
}
