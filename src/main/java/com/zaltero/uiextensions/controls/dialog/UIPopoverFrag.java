/*
 * Shows a content view in a focusable popup window placed beside an anchor rectangle. The static
 * place method turns an anchor, a size and a direction into the popup's top-left corner.
 * showAtLocation stores the direction and shows the window there, and update reuses that stored
 * direction to move a window already shown. setArrowColor gives the whole window a solid
 * background of that color.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

/**
 * A popover: a content view shown next to an anchor rectangle, on the side given by a direction
 * (0 left, 1 above, 2 right, 3 below); the arrow side takes the arrow color.
 */
public class UIPopoverFrag {
    public static final int ARROW_LEFT = 0;
    public static final int ARROW_TOP = 1;
    public static final int ARROW_RIGHT = 2;
    public static final int ARROW_BOTTOM = 3;

    /**
     * Created focusable with wrap-content size. It is given an explicit size on every
     * showAtLocation.
     */
    private final PopupWindow mPopup;
    private int mArrowColor;
    /**
     * Set by showAtLocation and read by update, so update relies on showAtLocation having run
     * first. Until then it is ARROW_BOTTOM.
     */
    private int mDirection = ARROW_BOTTOM;

    private UIPopoverFrag(FragmentActivity activity, View content, boolean showDivider, boolean dimBehind) {
        mPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
    }

    public static UIPopoverFrag create(FragmentActivity activity, View content, boolean showDivider, boolean dimBehind) {
        return new UIPopoverFrag(activity, content, showDivider, dimBehind);
    }

    public void setArrowColor(int color) {
        mArrowColor = color;
        mPopup.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopup.setOnDismissListener(listener);
    }

    /**
     * Returns {x, y} so the popover sits beside the anchor, centered along that side. With anchor
     * (100,200)-(300,260), width 120 and height 80, ARROW_TOP gives (140, 260) below the anchor,
     * while ARROW_BOTTOM or any other value gives (140, 120) above it.
     */
    private static int[] place(Rect anchor, int width, int height, int direction) {
        switch (direction) {
            case ARROW_LEFT: return new int[]{anchor.right, anchor.centerY() - height / 2};
            case ARROW_RIGHT: return new int[]{anchor.left - width, anchor.centerY() - height / 2};
            case ARROW_TOP: return new int[]{anchor.centerX() - width / 2, anchor.bottom};
            default: return new int[]{anchor.centerX() - width / 2, anchor.top - height};
        }
    }

    /** Shows the popover of that size by the anchor, in the parent's coordinates. */
    public void showAtLocation(ViewGroup parent, Rect anchor, int width, int height, int direction, int offset) {
        mPopup.setWidth(width);
        mPopup.setHeight(height);
        mDirection = direction;
        int[] xy = place(anchor, width, height, direction);
        // Nothing is shown while the parent has no window token, though size and direction are
        // still stored. The offset moves x only, and the coordinates are passed relative to the
        // top-start corner.
        if (parent.getWindowToken() != null) mPopup.showAtLocation(parent, Gravity.TOP | Gravity.START, xy[0] + offset, xy[1]);
    }

    /** Moves the shown popover by the new anchor. */
    public void update(ViewGroup parent, Rect anchor, int width, int height) {
        // No offset is applied here; only the stored direction and the new anchor and size count.
        int[] xy = place(anchor, width, height, mDirection);
        mPopup.update(xy[0], xy[1], width, height);
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
