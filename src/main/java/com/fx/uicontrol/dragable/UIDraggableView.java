/*
 * Hosts arbitrary content in a panel that the user can drag down to dismiss, or release to snap
 * back to the top. The panel's own dispatchTouchEvent feeds a GestureDetector that sets the shared
 * dragging flag on a mainly vertical scroll step. It shifts the panel by raw-Y deltas through
 * applyOffset and, on release, calls settle, which moves the panel with animateTo.
 * touchOutsideListener is called both for a DOWN outside the panel and for a downward dismissal.
 * Dragging is off unless the five-argument constructor or setDraggable enables it.
 */
package com.fx.uicontrol.dragable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;

/**
 * Children are added in the order containerLayout, panelContainer, sliderHandle, so the handle
 * draws on top.
 */
public class UIDraggableView extends RelativeLayout {
    /**
     * Margin in pixels around panelContainer; 0 unless shadowEnabled.
     */
    int shadowLength;

    // components
    RelativeLayout panelContainer;
    RelativeLayout containerLayout;
    ImageView sliderHandle;

    // configurations
    boolean showSlider;
    boolean shadowEnabled;
    /**
     * Per-instance value in dp; init sets it to 0 when the slider is hidden, and getSliderHeight
     * converts it to pixels.
     */
    int sliderHeight = 12;

    // data
    boolean draggable;
    TouchOutsideListener touchOutsideListener;
    /**
     * Set by the detector's onScroll and cleared on release; while true, moves shift the panel
     * instead of reaching its children.
     */
    boolean dragging;
    /**
     * True from animateTo until the target frame; while set, the panel swallows every touch.
     */
    boolean animating;
    /**
     * Current panel top in pixels, clamped to [0, container height] during drags.
     */
    int offset = 0;

    public interface TouchOutsideListener {
        void onTouchOutside();
    }

    /**
     * Always the 12 dp default converted to pixels, regardless of any instance's sliderHeight.
     */
    public static int getDefSliderHeight() {
        return ScreenUtils.dpToPx(12);
    }

    /**
     * Initialized after super(context, attrs) and before the constructor body, so getContext() is
     * valid and init can configure the panel.
     */
    RelativeLayout contentPanel = new RelativeLayout(getContext()) {

        // Direction of the last move; settle reads it to choose between dismissing and snapping
        // back.
        boolean movingDown;
        // Raw screen Y of the previous event; raw coordinates stay stable while the panel itself
        // moves.
        int lastRawY = 0;
        GestureDetector gestureDetector = new GestureDetector(AppManager.getInstance().getContext(), new GestureDetector.OnGestureListener() {
            float distanceX;
            float distanceY;

            @Override
            public boolean onDown(MotionEvent e) {
                distanceX = distanceY = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                this.distanceX += distanceX;
                // onScroll's parameters shadow these fields, so the test below compares this
                // step's distances, not the totals.
                this.distanceY += distanceY;
                // A mainly vertical scroll step starts dragging the panel
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // A drag can start in either direction, even with the panel at 0; the clamp in
                    // the move handler keeps it from rising above the top.
                    dragging = true;
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }

        });

        // Dismisses the panel when it was dragged down, otherwise snaps it back to the top.
        void settle(View container) {
            // A downward last move dismisses and calls touchOutsideListener when one is set.
            // Any other release snaps back to 0.
            if (movingDown) {
                animateTo(container.getHeight() - 10);
                if (touchOutsideListener != null) {
                    touchOutsideListener.onTouchOutside();
                }
            } else {
                animateTo(0);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (!draggable) {
                return super.dispatchTouchEvent(ev);
            }
            // Touches are dropped while a settle animation runs.
            if (animating) {
                return true;
            }
                // The parent is panelContainer; its height bounds offset.
                RelativeLayout container = (RelativeLayout) contentPanel.getParent();
                final int currentY = (int) ev.getRawY();
                // The detector sees each event first, so dragging can become true on the same
                // ACTION_MOVE that then moves the panel.
                gestureDetector.onTouchEvent(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = (int) ev.getRawY();
                        offset = getTop();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int delta = currentY - lastRawY;
                        lastRawY = currentY;
                        // A zero delta counts as not moving down, so a release after a still final
                        // move snaps back to 0; for example, lastRawY 400 and currentY 460 give
                        // delta 60, and offset 0 becomes 60.
                        movingDown = delta > 0;
                        if (dragging) {
                            offset += delta;
                            if (offset < 0) offset = 0;
                            if (offset > container.getHeight()) offset = container.getHeight();
                            applyOffset(offset);
                            return true;
                        }
                        return !dragging ? super.dispatchTouchEvent(ev) : true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A panel at 0 is not animated; a panel anywhere lower settles by the
                        // direction of its last move.
                        if (contentPanel.getTop() > 0) {
                            settle(container);
                        }
                        if (dragging) {
                            dragging = false;
                            // Cancel the pending touch so children do not treat the drag as a click
                            MotionEvent evt = MotionEvent.obtain(ev);
                            evt.setAction(MotionEvent.ACTION_CANCEL);
                            ev.setLocation(-1, -1);
                            super.dispatchTouchEvent(evt);
                            // Clears the pressed state left by the DOWN that children already
                            // received.
                            setPressed(false);
                            invalidate();
                            return true;
                        }
                        return !dragging ? super.dispatchTouchEvent(ev) : true;
                }

            // ACTION_DOWN and other actions end here and reach the children unless a drag is still
            // marked active.
            return !dragging ? super.dispatchTouchEvent(ev) : true;
        }
    };

    /**
     * Animates the panel's top from its current position to targetOffset in 200 ms, updating
     * offset on each frame and clearing animating on the target frame.
     */
    void animateTo(final int targetOffset) {
        ValueAnimator animator = ValueAnimator.ofInt(contentPanel.getTop(), targetOffset);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                offset = value;
                applyOffset(value);
                if (value == targetOffset) {
                    animating = false;
                }
            }
        });
        animating = true;
        animator.start();
    }

    /**
     * Builds the layers and picks the background once; the shadow nine-patch or the theme color
     * chosen here is not changed later.
     */
    void init(Context context, boolean shadowEnabled, boolean showSlider, boolean draggable) {
        this.draggable = draggable;
        this.shadowEnabled = shadowEnabled;
        if (shadowEnabled) {
            this.shadowLength = FmResource.getDimension("", R.dimen.ui_popup_window_shadow_length);
        }
        this.showSlider = showSlider;
        setBackgroundColor(FmResource.getColor("", R.color.ui_color_translucent));
        containerLayout = new RelativeLayout(context);
        if(this.shadowEnabled){
            containerLayout.setBackgroundResource(R.drawable._9_nui_popup_dialog_shadow);
        }else {
            containerLayout.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        containerLayout.setLayoutParams(params);
        sliderHandle = new ImageView(context);
        sliderHandle.setImageResource(R.drawable.nui_action_menu_slider);
        sliderHandle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(sliderHeight));
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        sliderHandle.setLayoutParams(params);
        if (this.showSlider == false) {
            // INVISIBLE keeps the handle's layout slot, but the zeroed sliderHeight removes the
            // content's top padding.
            sliderHandle.setVisibility(INVISIBLE);
            sliderHeight = 0;
        }
        panelContainer = new RelativeLayout(context);
        panelContainer.setBackgroundColor(FmResource.getColor("", R.color.ui_color_translucent));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Margins leave room for the shadow; they are 0 without shadowEnabled.
        params.setMargins(shadowLength, shadowLength, shadowLength, shadowLength);
        panelContainer.setLayoutParams(params);

        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentPanel.setLayoutParams(panelParams);
        // Top padding keeps content below the slider handle; it is 0 when the slider is hidden.
        contentPanel.setPadding(0, ScreenUtils.dpToPx(sliderHeight), 0, 0);
        panelContainer.addView(contentPanel);
        addView(containerLayout);
        addView(panelContainer);
        addView(sliderHandle);
    }

    public UIDraggableView(Context context) {
        this(context, null, false, false, false);
    }

    public UIDraggableView(Context context, AttributeSet attrs) {
        this(context, attrs, false, false, false);
    }

    public UIDraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, false, false, false);
    }

    public UIDraggableView(Context context, AttributeSet attrs, boolean shadowEnabled, boolean showSlider, boolean draggable) {
        super(context, attrs);
        init(context, shadowEnabled, showSlider, draggable);
    }


    /**
     * Moves the layers with layout() rather than through layout params, so the offset holds only
     * until the next layout pass; the panel's bottom is offset plus this view's height.
     */
    void applyOffset(int offset) {
        containerLayout.layout(0, offset, getWidth(), getHeight());
        sliderHandle.layout(sliderHandle.getLeft(), offset, sliderHandle.getRight(), offset + sliderHandle.getMeasuredHeight());
        contentPanel.layout(contentPanel.getLeft(), offset, contentPanel.getRight(), offset + getMeasuredHeight());
    }

    /**
     * Jumps the layers to 0 without animation and without updating offset; the next DOWN reads the
     * panel's top again anyway.
     */
    public void collapse(){
        applyOffset(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Coordinates in this view's space are compared with the panel's shifted bounds; a DOWN
        // outside reports a touch outside, and the event is still dispatched normally.
        if (x < contentPanel.getLeft() || x > contentPanel.getRight() || y < contentPanel.getTop() || y > contentPanel.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchOutsideListener != null) {
                    touchOutsideListener.onTouchOutside();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getShadowLength() {
        return shadowLength;
    }

    /**
     * Returns 0 after init hid the slider, unlike getDefSliderHeight.
     */
    public int getSliderHeight() {
        return ScreenUtils.dpToPx(sliderHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the default layout runs, so a layout pass puts children back at their laid-out
        // positions and discards any offset from applyOffset.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Replaces all content with the given view filling the panel; the top padding from init still
     * applies.
     */
    public void setContentView(View view) {
        contentPanel.removeAllViews();
        contentPanel.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDraggable(boolean draggable) {
        // Takes effect on the next event; flags from a drag already in progress are left as they
        // are.
        this.draggable = draggable;
    }

    public void setOnTouchOutsideListener(TouchOutsideListener touchOutsideListener) {
        this.touchOutsideListener = touchOutsideListener;
    }

    public void setSliderBackgroundResource(int resid) {
        sliderHandle.setBackgroundResource(resid);
    }

}
