/*
 * Shows a view in a PopupWindow placed next to a rectangle given in screen coordinates. The
 * content sits in a FrameLayout container that carries the background, so the content can be
 * swapped without a new window. showAtRect stores the position and offset, and locate reads them
 * to compute the corner. The window is then shown on the activity's decor view with top-left
 * gravity. updateAtRect reuses the stored position and offset; before any showAtRect, locate
 * places the popover below the anchor with no offset. The many static factories and several
 * instance methods are aliases of create, attachContent, showAtRect and updateAtRect.
 */
package com.fx.uicontrol.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popover (tablets and menus): the content shown beside an anchor rectangle in screen
 * coordinates. Position 1 puts it left of the anchor, 2 right, 3 below, 4 above and 5 centred
 * on it; the offset moves it along the anchor's edge.
 */
public class UIPopoverFragment implements PopupDelegate {
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_BOTTOM = 3;
    public static final int POSITION_TOP = 4;
    public static final int POSITION_CENTER = 5;

    final Activity activity;
    final FrameLayout container;
    /**
     * Wraps the container rather than the content, so attachContent can swap the content while the
     * window stays the same.
     */
    final PopupWindow window;
    boolean showArrow = true;
    /**
     * Read by locate and set only by showAtRect, so updateAtRect keeps the placement chosen when
     * the popover was shown.
     */
    int position = POSITION_BOTTOM;
    /**
     * Shift in pixels along the anchor's edge: downward for left and right, rightward for top and
     * bottom; the centre position does not use it.
     */
    int offset;

    UIPopoverFragment(Activity activity, View content, boolean dismissOnOutside, boolean focusable) {
        this.activity = activity;
        container = new FrameLayout(activity);
        // Wrap-content size until showAtRect, setWidth or setHeight gives fixed pixels; focusable
        // lets the popover take key input, e.g. for a text field in the content.
        window = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // A PopupWindow reacts to touches outside only when it has a background, so a fully
        // transparent ColorDrawable (colour 0) is set together with outside touchability.
        if (dismissOnOutside) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setOutsideTouchable(true);
        }
        attachContent(content);
    }

    public static UIPopoverFragment create(Activity activity, View content, boolean dismissOnOutside, boolean focusable) {
        return new UIPopoverFragment(activity, content, dismissOnOutside, focusable);
    }

    public static UIPopoverFragment createPopover(Activity activity, View content, boolean dismissOnOutside, boolean focusable) {
        return create(activity, content, dismissOnOutside, focusable);
    }

    public static UIPopoverFragment newInstance(Activity activity, View content, boolean dismissOnOutside, boolean focusable) {
        return create(activity, content, dismissOnOutside, focusable);
    }

    /** A popover without the arrow. */
    public static UIPopoverFragment newPlainPopover(Activity activity, View content, boolean dismissOnOutside, boolean focusable) {
        UIPopoverFragment popover = create(activity, content, dismissOnOutside, focusable);
        popover.setShowArrow(false);
        return popover;
    }

    public static UIPopoverFragment newPopover(Activity activity, View content, boolean dismissOnOutside, boolean focusable) {
        return create(activity, content, dismissOnOutside, focusable);
    }

    /** The last flag shows the popover over the soft keyboard. */
    public static UIPopoverFragment newPopover(Activity activity, View content, boolean dismissOnOutside, boolean focusable, boolean showOnKeyboard) {
        UIPopoverFragment popover = create(activity, content, dismissOnOutside, focusable);
        popover.setShowOnKeyboard(showOnKeyboard);
        return popover;
    }

    /** Puts the view in the popover in place of its current content. */
    public void attachContent(View content) {
        // The previous content is dropped first, so the container holds at most one child.
        container.removeAllViews();
        if (content != null) {
            // A view can have only one parent and addView throws if it already has one, so the
            // content is first detached from wherever it sits, e.g. an earlier popup built on the
            // same view.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            // The content fills the container, so the container's background lies exactly behind
            // it.
            container.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void bindContentView(View content) {
        attachContent(content);
    }

    public void attachContentView(View content) {
        attachContent(content);
    }

    public void updateContentView(View content) {
        attachContent(content);
    }

    public void setBackgroundResource(int resId) {
        container.setBackgroundResource(resId);
    }

    /** The popover's fill colour, from a colour resource. */
    public void setPopoverColorRes(int colorRes) {
        // Replaces any drawable set by setBackgroundResource with a plain colour.
        container.setBackgroundColor(activity.getResources().getColor(colorRes, null));
    }

    public void setShowArrow(boolean show) {
        showArrow = show;
    }

    public void setShowOnKeyboard(boolean show) {
        // ADJUST_RESIZE lets the window resize around the soft keyboard; STATE_UNSPECIFIED leaves
        // the platform's default behaviour.
        window.setSoftInputMode(show ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public int getShadowLength() {
        return 0;
    }

    @Override
    public void setAnimationStyle(int resId) {
        window.setAnimationStyle(resId);
    }

    @Override
    public void setHeight(int height) {
        window.setHeight(height);
    }

    @Override
    public void setWidth(int width) {
        window.setWidth(width);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    @Override
    public boolean isShowing() {
        return window.isShowing();
    }

    public void showAtRect(Rect anchor, int width, int height, int position, int offset) {
        // Stored before locate runs, because locate reads these fields rather than taking them as
        // parameters.
        this.position = position;
        this.offset = offset;
        // The size is fixed on the window, and the same numbers go to locate, so the screen clamp
        // works with the real size.
        window.setWidth(width);
        window.setHeight(height);
        int[] xy = locate(anchor, width, height);
        // With LEFT and TOP gravity on the decor view, x and y are the popover's top-left corner,
        // measured from the top-left of the activity's window.
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, xy[0], xy[1]);
    }

    public void showAt(Rect anchor, int width, int height, int position, int offset) {
        showAtRect(anchor, width, height, position, offset);
    }

    public void showAtAnchor(Rect anchor, int width, int height, int position, int offset) {
        showAtRect(anchor, width, height, position, offset);
    }

    /** Moves and resizes a shown popover, keeping its position and offset. */
    public void updateAtRect(Rect anchor, int width, int height) {
        // Uses the position and offset stored by the last showAtRect; PopupWindow.update only
        // moves a window that is already showing.
        int[] xy = locate(anchor, width, height);
        window.update(xy[0], xy[1], width, height);
    }

    public void updateAtAnchor(Rect anchor, int width, int height) {
        updateAtRect(anchor, width, height);
    }

    /** Lays out the content again at its current place. */
    public void refresh() {
        // requestLayout makes the container measure its content again, and update then applies the
        // result to the window, but only while it is on screen.
        container.requestLayout();
        if (window.isShowing()) {
            window.update();
        }
    }

    @Override
    public void dismiss() {
        window.dismiss();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the top-left corner for the stored position. Example: anchor left 100, top 200,
     * right 300, bottom 260, with width 120 and height 80. Below gives x = 200 - 60 = 140 and y =
     * 260. Left gives x = 100 - 120 = -20, which the clamp raises to 0.
     */
    int[] locate(Rect anchor, int width, int height) {
        int x, y;
        switch (position) {
            // Left and right align the popover's top with the anchor's top plus the offset. Top
            // and bottom centre the popover on the anchor horizontally and shift it sideways by
            // the offset. Any unknown position falls to the default case, below the anchor.
            case POSITION_LEFT:
                x = anchor.left - width;
                y = anchor.top + offset;
                break;
            case POSITION_RIGHT:
                x = anchor.right;
                y = anchor.top + offset;
                break;
            case POSITION_TOP:
                x = anchor.centerX() - width / 2 + offset;
                y = anchor.top - height;
                break;
            case POSITION_CENTER:
                x = anchor.centerX() - width / 2;
                y = anchor.centerY() - height / 2;
                break;
            default:
                x = anchor.centerX() - width / 2 + offset;
                y = anchor.bottom;
                break;
        }
        // kept inside the screen
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The min keeps the far edge on screen: x 1000 with width 120 on a 1080-wide screen
        // becomes 960. The max runs after it, so a popover larger than the screen is pinned to 0.
        x = Math.min(x, dm.widthPixels - width);
        y = Math.min(y, dm.heightPixels - height);
        return new int[]{Math.max(0, x), Math.max(0, y)};
    }
}
