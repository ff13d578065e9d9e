/*
 * An EditText with a clear button drawn at its right edge. The button image is drawn over the text
 * area, and right padding equal to the image width keeps text from running under it. Pressing down
 * inside the button's square clears the text. Touch handling records whether a gesture started on
 * the button so that the rest of that gesture is consumed instead of reaching the text field.
 * Every constructor turns the button on.
 */
package com.fx.uicontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;

public class UIEditTextX extends EditText {

    /**
     * Starts false, so the first setXButtonVisibility(true) from the constructors passes the
     * change check and applies the padding.
     */
    boolean xButtonVisible;
    BitmapDrawable xDrawable;
    Paint xPaint;
    boolean touchingX;

    public UIEditTextX(Context context) {
        super(context);
        initXButton();
    }

    void initXButton() {
        setXButtonVisibility(true);
    }

    void clearText() {
        setText("");
    }

    /**
     * Loads the drawable once and caches it only if it is a BitmapDrawable. Otherwise this returns
     * null on every call, which makes the padding zero and skips drawing.
     */
    Bitmap getXBitmap() {
        if (xDrawable == null) {
            Drawable drawable = AppManager.getInstance().getContext().getResources().getDrawable(R.drawable.nui_et_x);
            if (drawable instanceof BitmapDrawable)
                xDrawable = (BitmapDrawable) drawable;
        }
        if (xDrawable != null) {
            Drawable current = xDrawable.getCurrent();
            BitmapDrawable bd = (BitmapDrawable) current;
            return bd.getBitmap();
        }
        return null;
    }

    int getXPadding() {
        return getXBitmap() != null ? getXBitmap().getWidth() : 0;
    }

    /**
     * A square the width of the bitmap at the right edge, vertically centred; a 100 px high view
     * with a 40 px bitmap gives top 30 and bottom 70. It is in view coordinates, matching
     * event.getX and getY, so text scrolling does not shift it.
     */
    Rect getXRect() {
        return new Rect(getWidth() - getXPadding(), (getHeight() - getXPadding()) / 2, getWidth(), (getHeight() - getXPadding()) / 2 + getXPadding());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (xButtonVisible) {
            if (xPaint == null)
                xPaint = new Paint();
            if (getXBitmap() != null) {
                Bitmap bmp = getXBitmap();
                // Adding getScrollX keeps the button at the visible right edge when the text
                // scrolls horizontally, because the canvas is translated by the scroll offset.
                int startX = getScrollX() + getWidth() - bmp.getWidth();
                int startY = (getHeight() - bmp.getHeight()) / 2;
                canvas.drawBitmap(bmp, startX, startY, xPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Rect rect = getXRect();
                Point touch = new Point((int) event.getX(), (int) event.getY());
                // The text is cleared on ACTION_DOWN, before the finger lifts, and the down event
                // still goes on to the superclass.
                if (xButtonVisible && rect.contains(touch.x, touch.y)) {
                    touchingX = true;
                    clearText();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Up or cancel ends any gesture that began on the button, and these events are
                // also passed to the superclass.
                touchingX = false;
                break;
            }
            default: {
                // consume the rest of a gesture that started on the X button
                if (touchingX) {
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setXButtonVisibility(boolean visible) {
        if (xButtonVisible != visible) {
            xButtonVisible = visible;
            if (visible) {
                // Sets the right padding to the button width, replacing whatever right padding was
                // there; hiding sets it to 0.
                setPadding(getPaddingLeft(), getPaddingTop(), getXPadding(), getPaddingBottom());
            } else {
                setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
            }
        }
    }

    public UIEditTextX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initXButton();
    }

    public UIEditTextX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initXButton();
    }
}
