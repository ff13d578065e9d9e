/*
 * An image view that paints a rounded highlight behind its image while checked. It tints itself
 * while pressed and while disabled. It handles touches itself through a GestureDetector: the
 * listeners passed to setOnClickListener and setOnLongClickListener are kept here, so a single tap
 * or a long press reported by the detector can call them directly.
 */
package com.zaltero.pdfscan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zaltero.pdfscan.R;
import com.zaltero.uiextensions.utils.AppDisplay;

public class SelectrorImageView extends AppCompatImageView implements GestureDetector.OnGestureListener {

    protected Paint paint;
    private boolean checked;
    private Context context;
    private GestureDetector gestureDetector;
    /**
     * When set, a tap reports this view to the click listener instead of the image view itself.
     */
    private View clickTargetView;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    public SelectrorImageView(Context context) {

        this(context, null, 0);
    }

    public SelectrorImageView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public SelectrorImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        paint = new Paint();
        this.context = context;
        paint.setDither(true);
        paint.setAntiAlias(true);

        this.gestureDetector = new GestureDetector(context, this);
    }

    /**
     * The highlight is painted before super.draw, so the image ends up on top of it; the corner
     * radius is 2dp.
     */
    @Override
    public void draw(Canvas canvas) {

        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getResources().getColor(R.color.scan_color_menu_inverse));
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), AppDisplay.dp2px(2F),
                    AppDisplay.dp2px(2F), paint);
        }

        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    /**
     * Returning true from the down event keeps the detector following the gesture, so it can later
     * report a single tap or a long press.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (clickListener != null) {
            if (clickTargetView != null) {
                clickListener.onClick(clickTargetView);
            } else {
                clickListener.onClick(SelectrorImageView.this);
            }
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        if (longClickListener != null) {
            longClickListener.onLongClick(SelectrorImageView.this);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled view returns false and does not feed the detector, so no click or long-click
        // listener fires.
        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            // On release or cancel the press tint is cleared and the detector gets the event
            // before the base class does.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(null);
                gestureDetector.onTouchEvent(event);
                return super.onTouchEvent(event);

            // On press the view tints itself and returns true without calling the base class,
            // which claims the rest of the gesture for this view.
            case MotionEvent.ACTION_DOWN:
                setColorFilter(context.getResources().getColor(R.color.i3));
                gestureDetector.onTouchEvent(event);
                return true;
        }

        // Moves and any other actions go to both the detector and the base class.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * set the current state
     *
     * @param checked if checked
     */
    public void setChecked(boolean checked) {

        this.checked = checked;
        invalidate();
    }

    @Override
    public void setEnabled(boolean isEnabled) {

        super.setEnabled(isEnabled);

        // Enabled views set the filter colour to 0 and disabled views use the i2 colour resource.
        // The base class is updated first, so isEnabled() already reflects the new state.
        if (isEnabled()) {
            this.setColorFilter(0);
        } else {
            setColorFilter(context.getResources().getColor(R.color.i2));
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {

        // The base class stores the listener too; the copy kept here is what onSingleTapUp calls.
        super.setOnClickListener(l);

        this.clickListener = l;
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {

        super.setOnLongClickListener(l);

        this.longClickListener = l;
    }
}
