/*
 * A colour swatch image view. It draws a rounded rectangle filled with bgColor, inset 2 dp from
 * each side, with a thin resource-coloured border. When the view is selected, it adds a thicker
 * outer rounded border near the view's edge. The swatch is drawn after the image content, so it
 * covers it, and setBgColor and setSelected repaint immediately.
 */
package com.fx.uicontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;

public class UIRectColorImageView extends AppCompatImageView {
    int bgColor;

    public UIRectColorImageView(Context context) {
        this(context, null);
    }

    public UIRectColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets bgColor after the chained constructor has created the paint.
     */
    public UIRectColorImageView(Context context, int bgColor, int textColor) {
        this(context, null);
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public UIRectColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paint is created only in this constructor, which every other constructor chains
        // into, so onDraw can use it.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int r = ScreenUtils.dpToPx(2.0F);
        int borderWidth = ScreenUtils.dpToPx(0.5f);
        int bc = FmResource.getColor("", R.color.ui_color_pb_color_rect_border);

        int selectedR = ScreenUtils.dpToPx(4.0F);
        int selectedBorderWidth = ScreenUtils.dpToPx(1.0F);
        int selectedBorderColor = FmResource.getColor("", R.color.ui_color_blue_ff179cd8);

        int interval = ScreenUtils.dpToPx(2.0F);

        //背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // Fill and border share one rectangle inset by interval on every side, so a 40 dp view
        // gets a 36 dp swatch.
        canvas.drawRoundRect(new RectF(interval, interval, width - interval, height - interval), r, r, paint);

        // 边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(bc);
        canvas.drawRoundRect(new RectF(interval, interval, width - interval, height - interval), r, r, paint);

        // 选中
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(selectedBorderWidth);
            paint.setColor(selectedBorderColor);
            // The selection ring sits 1 px in from the view edge, outside the inset swatch, with a
            // larger corner radius so it wraps around the swatch's corners.
            canvas.drawRoundRect(new RectF(1, 1, width - 1, height - 1), selectedR, selectedR, paint);
        }

    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        invalidate();
    }


    @Override
    public void setSelected(boolean selected) {
        // Repainting after the state change makes the selection ring appear or disappear at once.
        super.setSelected(selected);
        invalidate();
    }
}
