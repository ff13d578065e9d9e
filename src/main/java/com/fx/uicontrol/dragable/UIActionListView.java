/*
 * Hosts a ListView that can be dragged up and down between a header position, the top, and a
 * dismissed position near the bottom. The list handles its own touches. A GestureDetector sets the
 * shared dragging flag, dispatchTouchEvent moves the list by raw-Y deltas through applyOffset, and
 * on release settle picks a target that animateTo reaches in 200 ms. The outer view and the list
 * share offset, dragging, animating, headerShowing and atTop. The internal scroll listener updates
 * atTop, which decides whether a downward drag may start. init must run before any touch or
 * layout, because it creates the layers that applyOffset moves.
 */
package com.fx.uicontrol.dragable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;

/**
 * Children are added in the order backgroundLayer, listContainer (holding listView), topBarLayout,
 * so the top bar draws over the list's top padding.
 */
public class UIActionListView extends RelativeLayout {
    UIThemeRelativeLayout backgroundLayer;
    ImageView sliderHandle;
    RelativeLayout listContainer;
    /**
     * Margin in pixels around listContainer; it stays 0 unless shadowEnabled was set at
     * construction.
     */
    int shadowLength;
    ViewGroup topBarLayout;
    boolean showSlider;
    boolean shadowEnabled;
    /**
     * Static, so every instance shares it; init sets it to 0 when a view is built without the
     * slider, which changes getSliderHeight and the list padding of views built afterwards.
     */
    static float sliderHeight = 12;
    /**
     * Top of the list in pixels while the header is showing; static, so setHeaderHeight on one
     * instance changes it for all of them. A value of 0 means the header state never counts as
     * showing.
     */
    static int headerHeight = 200;
    /**
     * True while the list rests at headerHeight; it selects which branch of the list's
     * dispatchTouchEvent handles touches.
     */
    boolean headerShowing;
    boolean draggable;
    TouchOutsideListener touchOutsideListener;
    AbsListView.OnScrollListener scrollListener;
    /**
     * Whether the first item is fully visible below the top padding; set by internalScrollListener
     * and required before a downward drag can start while the header is not showing.
     */
    boolean atTop;
    /**
     * Set by the gesture detector's onScroll and cleared on release; while true, moves reposition
     * the list instead of scrolling it.
     */
    boolean dragging;
    /**
     * True from animateTo until the animation reaches its target; while set, the list consumes
     * every touch and ignores it.
     */
    boolean animating;
    /**
     * Current top of the list in pixels, clamped to [0, container height] during drags.
     */
    int offset = 0;

    public interface TouchOutsideListener {
        void onTouchOutside();
    }

    /**
     * Converts the shared sliderHeight to pixels, so it returns 0 after any instance was built
     * with showSlider false.
     */
    public static int getSliderHeight() {
        return ScreenUtils.dpToPx(sliderHeight);
    }

    /**
     * Field initializers run after super(context, attrs) and before the constructor body, so
     * getContext() is valid here and the list exists when init configures it.
     */
    ListView listView = new ListView(getContext()) {

        // Direction of the last ACTION_MOVE; settle reads it to choose between dismissing and
        // snapping.
        boolean movingDown;
        // Raw screen Y of the previous event; raw coordinates are used because the list itself
        // moves during a drag, which would shift local Y.
        int lastRawY = 0;
        GestureDetector gestureDetector = new GestureDetector(AppManager.getInstance().getContext(), new GestureDetector.OnGestureListener() {
            float distanceX;
            float distanceY;

            @Override
            public boolean onDown(MotionEvent e) {
                // Resets the accumulated distances at the start of each gesture.
                distanceX = distanceY = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as previous position minus current, so an
                // accumulated distanceY below 0 means the finger has moved down.
                this.distanceX += distanceX;
                this.distanceY += distanceY;
                // With no header, a drag starts only when pulling down while the list shows its
                // first item; for example, an accumulated distanceY of -15 with atTop true starts
                // a drag.
                if (headerHeight == 0) {
                    if (atTop && this.distanceY < 0) {
                        boolean b = dragging;
                        dragging = true;
                    }
                } else {
                    // With the header showing, any scroll starts a drag, up or down.
                    if (headerShowing) {
                        dragging = true;
                    } else {
                        if (atTop && this.distanceY < 0) {
                            boolean b = dragging;
                            dragging = true;
                        }
                    }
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

        // Snaps the list to the header position, the top, or dismisses it, depending on the drag direction.
        void settle(View container) {
            // A top outside [0, headerHeight] that is still within the container settles on
            // direction. Moving down dismisses and calls touchOutsideListener when one is set.
            // Example: headerHeight 200, container 1000, top 450 moving down animates to 990.
            // A negative top changes nothing.
            if (listView.getTop() < 0 || listView.getTop() > headerHeight) {
                if (headerHeight < listView.getTop() && listView.getTop() <= container.getHeight()) {
                    if (movingDown) {
                        animateTo(container.getHeight() - 10);
                        setShowingHeader(false);
                        if (touchOutsideListener != null) {
                            touchOutsideListener.onTouchOutside();
                        }
                    } else {
                        animateTo(headerHeight);
                        setShowingHeader(true);
                    }
                }
            } else {
                // Within [0, headerHeight], moving down or having no header snaps to headerHeight,
                // and moving up snaps to 0; for example, headerHeight 200 and top 120 moving up
                // animates to 0.
                if (headerHeight == 0 || movingDown) {
                    animateTo(headerHeight);
                    setShowingHeader(true);
                } else {
                    animateTo(0);
                    setShowingHeader(false);
                }
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // A non-draggable list behaves as a plain ListView.
            if (!draggable) {
                return super.dispatchTouchEvent(ev);
            }
            // Touches are consumed and dropped while a settle animation runs, so a new drag cannot
            // fight the animator.
            if (animating) {
                return true;
            }
            // The parent is listContainer; its height is the upper bound for offset.
            RelativeLayout container = (RelativeLayout) listView.getParent();
            final int currentY = (int) ev.getRawY();
            // Every event goes to the detector first, so onScroll can set dragging before the
            // ACTION_MOVE case below reads it.
            gestureDetector.onTouchEvent(ev);

            if (!headerShowing) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = (int) ev.getRawY();

                        // getTop() here is the list's own top, so a drag continues from where the
                        // list currently sits.
                        offset = getTop();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: lastRawY 500 and currentY 530 give delta 30 and movingDown
                        // true, and a dragging offset of 200 becomes 230.
                        int delta = currentY - lastRawY;
                        lastRawY = currentY;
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
                        // A list resting at top 0 is not settled; a list anywhere lower goes
                        // through settle.
                        if (listView.getTop() > 0) {
                            settle(container);
                        }
                        if (dragging) {
                            dragging = false;
                            // Cancel the pending touch so the list does not treat the drag as a click
                            MotionEvent evt = MotionEvent.obtain(ev);
                            evt.setAction(MotionEvent.ACTION_CANCEL);
                            ev.setLocation(-1, -1);
                            super.dispatchTouchEvent(evt);
                            // Clears the pressed highlight left by the ACTION_DOWN the list
                            // already received.
                            setPressed(false);
                            invalidate();
                            return true;
                        }
                        return !dragging ? super.dispatchTouchEvent(ev) : true;
                }
                // ACTION_DOWN and any other action end here and reach the ListView normally unless
                // a drag is active.
                return !dragging ? super.dispatchTouchEvent(ev) : true;
            } else {
                // With the header showing, DOWN and moves that are not drags still reach the
                // ListView, so items stay scrollable and tappable, but this branch always returns
                // true so the list keeps the gesture.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = (int) ev.getRawY();
                        offset = getTop();
                        super.dispatchTouchEvent(ev);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            super.dispatchTouchEvent(ev);
                            return true;
                        }
                        int delta = currentY - lastRawY;
                        lastRawY = currentY;
                        // Here a zero delta counts as moving down, so a release after a still
                        // final move settles downward, to the header or to dismissal.
                        movingDown = delta >= 0;
                        offset += delta;
                        if (offset < 0) offset = 0;
                        if (offset > container.getHeight()) offset = container.getHeight();
                        applyOffset(offset);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            dragging = false;
                            // Cancel the pending touch so the list does not treat the drag as a click
                            MotionEvent evt = MotionEvent.obtain(ev);
                            evt.setAction(MotionEvent.ACTION_CANCEL);
                            ev.setLocation(-1, -1);
                            super.dispatchTouchEvent(evt);
                            setPressed(false);
                            invalidate();
                            // In this branch settle runs only after a real drag, whatever the
                            // current top is.
                            settle(container);
                        } else {
                            super.dispatchTouchEvent(ev);
                        }
                        return true;
                    // Other actions, such as extra pointers, are consumed without reaching the
                    // list.
                    default:
                        return true;
                }
            }
        }
    };

    /**
     * Animates the list's top from its current position to targetOffset in 200 ms, keeping offset
     * in step so a later drag starts from the animated position.
     */
    void animateTo(final int targetOffset) {
        ValueAnimator animator = ValueAnimator.ofInt(listView.getTop(), targetOffset);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                offset = value;
                applyOffset(value);
                // The frame that reaches the target clears animating, which ends the touch lock in
                // the list.
                if (value == targetOffset) {
                    animating = false;
                }
            }
        });
        animating = true;
        animator.start();
    }

    /**
     * Builds the three stacked layers and configures the list; the order of the addView calls sets
     * the drawing order.
     */
    void init(Context context, boolean shadowEnabled, boolean showSlider, boolean draggable) {
        this.draggable = draggable;
        this.shadowEnabled = shadowEnabled;
        if (shadowEnabled) {
            this.shadowLength = FmResource.getDimension("", R.dimen.ui_popup_window_shadow_length);
        }
        this.showSlider = showSlider;
        setBackgroundColor(FmResource.getColor("", R.color.ui_color_translucent));
        backgroundLayer = new UIThemeRelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        backgroundLayer.setLayoutParams(params);
        // The slider bar is inflated from the SDK context; setTopbar later replaces its child at
        // index 1.
        topBarLayout = (ViewGroup) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_drag_slider, null);
        topBarLayout.findViewById(R.id.nui_drag_slider_topbar_rl);
        sliderHandle = (ImageView) topBarLayout.findViewById(R.id.nui_drag_slider_iv);
        sliderHandle.setImageResource(R.drawable.nui_action_menu_slider);
        sliderHandle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sliderHandle.getLayoutParams().height = ScreenUtils.dpToPx(sliderHeight);
        LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parm.addRule(ALIGN_PARENT_TOP);
        parm.addRule(CENTER_HORIZONTAL);
        topBarLayout.setLayoutParams(parm);
        // Hiding the slider zeroes the static sliderHeight, so the list padding set below is 0 for
        // this instance and for later ones.
        if (this.showSlider == false) {
            sliderHandle.setVisibility(GONE);
            sliderHeight = 0;
        }
        listContainer = new RelativeLayout(context);
        listContainer.setBackgroundColor(FmResource.getColor("", R.color.ui_color_translucent));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Margins leave room for the shadow drawn by backgroundLayer; they are 0 without
        // shadowEnabled.
        params.setMargins(shadowLength, shadowLength, shadowLength, shadowLength);
        listContainer.setLayoutParams(params);

        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        // The internal listener tracks atTop and forwards to any listener given through
        // setOnScrollListener; a listener set directly on the list would replace it and stop atTop
        // updates.
        listView.setOnScrollListener(this.internalScrollListener);
        listView.setFadingEdgeLength(0);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(listViewParams);
        // Top padding keeps the first item below the slider; atTop compares the first child's top
        // against this padding.
        listView.setPadding(0, ScreenUtils.dpToPx(sliderHeight), 0, 0);
        listContainer.addView(listView);
        addView(backgroundLayer);
        addView(listContainer);
        addView(topBarLayout);
        if (this.draggable) {
            // A draggable view starts resting at the header position.
            applyOffset(headerHeight);
            setShowingHeader(true);
        }
        applyTheme();
    }

    public UIActionListView(Context context) {
        this(context, null, false, false, false);
    }

    public UIActionListView(Context context, AttributeSet attrs) {
        this(context, attrs, false, false, false);
    }

    public UIActionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, false, false, false);
    }

    public UIActionListView(Context context, AttributeSet attrs, boolean shadowEnabled, boolean showSlider, boolean draggable) {
        super(context, attrs);
        init(context, shadowEnabled, showSlider, draggable);
    }

    public boolean getShadowEnabled() {
        return this.shadowEnabled;
    }

    public boolean getShowSlider() {
        return this.showSlider;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Coordinates are in this view's space and are compared with the list's bounds, which move
        // with offset, so a DOWN above a lowered list counts as outside. The event is still
        // dispatched normally afterwards.
        if (x < listView.getLeft() || x > listView.getRight() || y < listView.getTop() || y > listView.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchOutsideListener != null) {
                    touchOutsideListener.onTouchOutside();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Moves the layers directly with layout() instead of through layout params, so positions hold
     * only until the next layout pass, which is why onLayout reapplies the header offset. The
     * list's bottom is offset plus this view's height, so a lowered list extends past the bottom
     * edge.
     */
    void applyOffset(int offset) {
        backgroundLayer.layout(0, offset, getWidth(), getHeight());
        topBarLayout.layout(topBarLayout.getLeft(), offset, topBarLayout.getRight(), offset + topBarLayout.getMeasuredHeight());
        listView.layout(listView.getLeft(), offset, listView.getRight(), offset + getMeasuredHeight());
    }

    public void applyTheme() {
        if (shadowEnabled) {
            // Clears the theme color so the shadow nine-patch becomes the background.
            backgroundLayer.setThemeBackgroundColorAttr(0);
            backgroundLayer.setBackgroundResource(R.drawable._9_nui_popup_dialog_shadow);
        } else {
            backgroundLayer.setThemeBackgroundColorAttr(R.attr.theme_color_background_b1_white);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public int getShadowLength() {
        return shadowLength;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A normal layout pass resets child positions, so headerHeight is reapplied while the
        // header is showing; other offsets are not restored here.
        if (headerShowing && listView.getTop() != headerHeight) {
            applyOffset(headerHeight);
        }
    }

    /**
     * Sets the shared header height, moves the list there at once, and marks the header showing; a
     * height of 0 leaves headerShowing false.
     */
    public void setHeaderHeight(int height) {
        headerHeight = height;
        applyOffset(height);
        setShowingHeader(true);
    }

    /**
     * Stored and called from internalScrollListener rather than set on the list itself.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnTouchOutsideListener(TouchOutsideListener touchOutsideListener) {
        this.touchOutsideListener = touchOutsideListener;
    }

    void setShowingHeader(boolean headerShowing) {
        this.headerShowing = headerShowing;
        // A zero header height never counts as showing, so touches always take the no-header
        // branch.
        if (headerHeight == 0) {
            this.headerShowing = false;
        }
    }

    public void setSliderBackgroundColor(int color) {
        sliderHandle.setBackgroundColor(color);
    }

    public void setTopbar(View bar) {
        // The inflated top bar is expected to have a child at index 1; the new bar is appended
        // after its remaining children.
        topBarLayout.removeViewAt(1);
        topBarLayout.addView(bar);
        // measure(0, 0) passes UNSPECIFIED specs, so the bar reports its natural height, which
        // becomes the list's top padding.
        topBarLayout.measure(0, 0);
        listView.setPadding(0, topBarLayout.getMeasuredHeight(), 0, 0);
    }

    AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(absListView, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListener != null) {
                scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // An empty list counts as being at the top, so a downward drag can start at once.
            if (listView.getCount() > 0) {
                if (firstVisibleItem == 0) {
                    View topmostView = listView.getChildAt(0);
                    if (topmostView != null) {
                        // At top means the first child starts at or below the top padding; for
                        // example, with padding 36, a child top of 36 is at top and 20 is
                        // scrolled.
                        if (topmostView.getTop() >= listView.getPaddingTop()) {
                            atTop = true;
                        } else {
                            atTop = false;
                        }
                    }
                } else {
                    atTop = false;
                }
            } else {
                atTop = true;
            }
        }
    };
}
