/*
 * An image view that can draw a marker bitmap near its top-right corner on top of the normal
 * image, turned on and off by setHotspot. initPaint sets up dithering and antialiasing on the
 * paint used to draw that marker.
 */
package com.fx.uicontrol.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.theme.UIThemeImageView;

public class UISpotImageView extends UIThemeImageView {
    protected Paint paint = new Paint();

    boolean hotspot;

    public UISpotImageView(Context context) {
        this(context, null);
    }

    public UISpotImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public UISpotImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    void initPaint() {
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    public boolean isHotspot() {
        return this.hotspot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hotspot) {
            return;
        }

        // The drawable is looked up through the app context on every draw while hotspot is on.
        // Only a BitmapDrawable is drawn; anything else is skipped.
        Drawable draw = AppManager.getInstance().getContext()
                .getResources().getDrawable(R.drawable._50300_rv_panel_spec_icon_red);
        if (draw != null && (draw instanceof BitmapDrawable)) {
            int canvasWidth = canvas.getWidth();
            canvas.getHeight();
            Bitmap b = ((BitmapDrawable) draw).getBitmap();
            // x is canvasWidth minus 1.125 times the bitmap width, and y is minus a quarter of the
            // height (integer division). For example, a canvas 100 wide and a 16×16 bitmap give x
            // = 82 and y = -4. The marker then ends 2 px inside the right edge, with its top
            // quarter above the view.
            canvas.drawBitmap(b, canvasWidth - b.getWidth() * 4.5f / 4f, -b.getHeight() / 4, paint);
        }
    }

    public void setHotspot(boolean hotspot) {
        this.hotspot = hotspot;
        // invalidate makes onDraw run again so the marker appears or disappears.
        invalidate();
    }

}
