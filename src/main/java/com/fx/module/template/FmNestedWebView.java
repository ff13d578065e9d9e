/*
 * Makes a WebView act as a nested-scrolling child, so that a parent such as NestedScrollView can
 * take part of each vertical drag. onTouchEvent starts a nested scroll on ACTION_DOWN. On each
 * ACTION_MOVE it first offers the drag distance to the parent, scrolls itself by what is left and
 * then reports the remainder back to the parent. Pointer up, pointer down, up and cancel stop the
 * nested scroll. Every NestedScrollingChild method delegates to the single
 * NestedScrollingChildHelper that each constructor creates through initNestedScrolling.
 */
package com.fx.module.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * 嵌套滑动的WebView，可以融合到NestedScrollView中。
 *
 */
public class FmNestedWebView extends WebView implements NestedScrollingChild {
    /**
     * Holds the nested-scrolling parent and the enabled flag; all of the NestedScrollingChild
     * overrides below forward to it.
     */
    private NestedScrollingChildHelper nestedHelper;

    /**
     * Filled by the helper with how far this view moved in its window during a dispatch; index 1
     * is the vertical shift.
     */
    private final int[] scrollOffset = new int[2];
    /**
     * Filled by the helper with how much of a pre-scroll the parent took; index 1 is the vertical
     * part.
     */
    private final int[] scrollConsumed = new int[2];
    /**
     * Y of the previous event, corrected for any window shift of this view, so that the next delta
     * reflects finger movement rather than view movement.
     */
    private int lastY;
    /**
     * Total vertical shift of this view since ACTION_DOWN, added to each incoming event before the
     * WebView sees it.
     */
    private int nestedOffsetY;

    public FmNestedWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public FmNestedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScrolling();
    }

    public FmNestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    /**
     * 处理触摸事件，并把滑动距离分发给嵌套滑动的父布局
     *
     * @param ev 事件
     * @return 是否处理事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = false;
        // Copied before ev is shifted below; only the MOVE branch hands this copy to super and
        // recycles it.
        MotionEvent tempEv = MotionEvent.obtain(ev);
        int actionMasked = ev.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int deltaY;
        int y = (int) ev.getY();
        ev.offsetLocation(0, nestedOffsetY);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                nestedOffsetY = 0;
                lastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                res = super.onTouchEvent(ev);// 由默认事件处理
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                res = super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastY 500 and y 480 give 20, which asks to
                // scroll the content down by 20.
                deltaY = lastY - y;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // Keeps only what the parent left over, e.g. 20 requested, 15 taken by the
                    // parent, 5 left for the WebView.
                    deltaY -= scrollConsumed[1];// 优先滚动的距离
                    tempEv.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // Removes the view's own shift from the reference point so that the next delta is
                // not inflated by the parent moving this view.
                lastY = y - scrollOffset[1];
                int oldY = getScrollY();
                // Clamps only at the top: oldY 10 and deltaY -30 give newScrollY 0, so dyConsumed
                // is -10 and dyUnconsumed -20 goes to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);// 限制滑动开始的位置
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;// 剩余需要滚动的位置
                // Lets the parent use the distance the WebView could not scroll, such as pulling a
                // collapsed header back down.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {// 滚动剩余的位置
                    lastY -= scrollOffset[1];
                    tempEv.offsetLocation(0, scrollOffset[1]);// 偏移偏移过的位置
                    nestedOffsetY += scrollOffset[1];
                }
                // The copy carries the same window-shift corrections, so the WebView's own
                // scrolling works from the adjusted position.
                res = super.onTouchEvent(tempEv);
                // 回收事件
                tempEv.recycle();
                break;
        }
        return res;
    }

    private void initNestedScrolling() {
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }
}
