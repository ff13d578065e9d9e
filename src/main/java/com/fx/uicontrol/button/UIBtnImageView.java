/*
 * An image button that tints its icon from theme color attributes according to enabled, selected
 * and pressed state, and delivers taps and long presses through its own GestureDetector.
 * onTouchEvent sets the pressed flag, recolors the icon and passes events to the detector. The
 * detector's onSingleTapUp and onLongPress callbacks then call the listeners kept by
 * setOnClickListener and setOnLongClickListener. updateColorFilter is the only method here that
 * sets the tint, and it runs again on attach, onDetach, setEnabled and setSelected. When
 * useDefaultPressColor is false, touches go straight to the base View handling.
 */
package com.fx.uicontrol.button;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;

public class UIBtnImageView extends UISpotImageView implements GestureDetector.OnGestureListener {
    GestureDetector gestureDetector;
    /**
     * When non-null, taps report this view to the click listener instead of the button; only the
     * (Context, View) constructor sets it.
     */
    View clickTargetView;

    /**
     * These listeners are also registered with the base View; they are kept here so the gesture
     * callbacks can call them directly.
     */
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and only while default press
     * coloring is on; updateColorFilter reads it.
     */
    boolean pressed;

    boolean useDefaultPressColor = true;

    public UIBtnImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public UIBtnImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public UIBtnImageView(Context context, View clickTarget) {
        // This is assigned after the chained constructors, including initView, have finished, so
        // the field is still null during initialization.
        this(context, (AttributeSet) null);
        this.clickTargetView = clickTarget;
    }

    public UIBtnImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    @Override
    public void onDetach() {
        updateColorFilter();
        invalidate();
    }

    void initView(Context context) {
        super.initPaint();

        this.gestureDetector = new GestureDetector(context, this);

        // The defaults apply only when no attribute was set earlier, so a value the superclass
        // already set is kept.
        if (iconColorAttr == 0) {
            setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
        }
        if (selectedColorAttr == 0) {
            setThemeSelectedColorAttr(R.attr.theme_color_primary);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Tint priority is disabled, then selected (if selectedColorAttr is set), then pressed, then
     * iconColorAttr, and otherwise no filter. For example, a view that is enabled, selected and
     * pressed at once gets the selected tint. A disabled view and a pressed view use the same
     * theme attribute.
     */
    void updateColorFilter() {
        if (isEnabled()) {
            if (isSelected() && (selectedColorAttr != 0)) {
                setColorFilter(ThemeUtil2.resolveThemeColor(selectedColorAttr));
            } else if (pressed && useDefaultPressColor) {
                setColorFilter(ThemeUtil2.resolveThemeColor(R.attr.theme_color_icon_i2_disable));
            } else if (iconColorAttr != 0) {
                setColorFilter(ThemeUtil2.resolveThemeColor(iconColorAttr));
            } else {
                setColorFilter(null);
            }
        } else {
            setColorFilter(ThemeUtil2.resolveThemeColor(R.attr.theme_color_icon_i2_disable));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateColorFilter();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here lets the GestureDetector keep following the gesture and later report
        // a single tap or a long press.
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
                clickListener.onClick(this);
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or non-clickable buttons do not consume touches, and their pressed state never
        // changes.
        if (!isEnabled()) {
            return false;
        }

        if (!isClickable()) {
            return false;
        }

        if (!useDefaultPressColor) {
            return super.onTouchEvent(event);
        }

        final int action = event.getAction();

        switch (action) {
            // ACTION_DOWN goes to the detector and returns early, so the base View does not
            // receive this event.
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                gestureDetector.onTouchEvent(event);
                updateColorFilter();
                return true;

            // Both actions clear the pressed tint. They then fall through so that the detector can
            // recognize a tap on release.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                updateColorFilter();
                break;
        }

        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (longClickListener != null) {
            // Unlike clicks, a long click always reports this view, even when clickTargetView is
            // set.
            longClickListener.onLongClick(this);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateColorFilter();
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // The base View call also makes the view clickable, which onTouchEvent checks before
        // handling any touch.
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
        longClickListener = l;
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);
        updateColorFilter();
        invalidate();
    }

    /**
     * This does not recolor the icon; the change shows on the next touch or state update.
     */
    public void setUseDefaultPressColor(boolean useDefaultPressColor) {
        this.useDefaultPressColor = useDefaultPressColor;
    }
}
