/*
 * An image view that darkens its whole area and cuts a transparent circle around a target rect.
 * setLocation turns the rect into a centre and radius and triggers a redraw. onDraw fills an
 * offscreen layer with a translucent black and then erases the circle with CLEAR before
 * compositing.
 */
package com.fx.module.esign.maskview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.edmodo.cropper.R;
import com.zaltero.uiextensions.utils.AppResource;

public class MaskImageView extends AppCompatImageView {

    private final Paint paint = new Paint();

    public MaskImageView(@NonNull Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    public MaskImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    /**
     * Hole centre and radius in view pixels; until setLocation is called they are all zero, so no
     * hole is cut.
     */
    private float centerX;
    private float centerY;
    private float radius;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        //使用canvas的saveLayer()方法保存了当前的canvas,以便用CLEAR模式清除镂空区域
        int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        //绘制一个蒙层
        paint.setColor(AppResource.getColor(getContext(), R.color.black_translucent));
        canvas.drawRect(0, 0, width, height, paint);

        // CLEAR sets the circle's pixels in the layer to fully transparent, leaving the mask only
        // around the target.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //绘制镂空区域
        canvas.drawCircle(centerX, centerY, radius, paint);
        // The xfermode is reset so that the next frame's rectangle fill paints normally instead of
        // clearing.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    public void setLocation(Rect rect) {
        centerX = ( rect.right + rect.left ) / 2f;
        centerY = ( rect.bottom + rect.top ) / 2f;
        // The radius is half the rect's diagonal, so the circle encloses all four corners: a 60 by
        // 80 rect has diagonal 100 and gets radius 50.
        radius = (float) Math.sqrt(Math.pow(rect.right - rect.left,2) + Math.pow(rect.bottom - rect.top,2)) / 2;
        invalidate();
    }

}
