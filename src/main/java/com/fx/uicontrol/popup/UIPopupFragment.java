/*
 * Shows a content view in a PopupWindow at a location the caller gives, passing each window
 * operation straight to the PopupWindow. Unlike the popover, it holds the content directly, with
 * no container, and computes no placement of its own. The activity and tag are kept as given; all
 * the static factories are aliases of create.
 */
package com.fx.uicontrol.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup panel over the activity (phones): the content view shown at a location, e.g. a menu at
 * the bottom of the screen. The tag names the panel.
 */
public class UIPopupFragment implements PopupDelegate {
    final PopupWindow window;
    final Activity activity;
    final String tag;

    UIPopupFragment(Activity activity, View content, String tag, boolean dismissOnOutside, boolean focusable) {
        this.activity = activity;
        this.tag = tag;
        // The content is the window's own view, so the window starts at wrap-content size until
        // setWidth or setHeight is called.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // A PopupWindow reacts to outside touches only with a background set, so a transparent
        // ColorDrawable (colour 0) goes with outside touchability.
        if (dismissOnOutside) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setOutsideTouchable(true);
        }
    }

    public static UIPopupFragment create(Activity activity, View content, String tag, boolean dismissOnOutside, boolean focusable) {
        return new UIPopupFragment(activity, content, tag, dismissOnOutside, focusable);
    }

    public static UIPopupFragment newPopup(Activity activity, View content, String tag, boolean dismissOnOutside, boolean focusable) {
        return create(activity, content, tag, dismissOnOutside, focusable);
    }

    public static UIPopupFragment createPopup(Activity activity, View content, String tag, boolean dismissOnOutside, boolean focusable) {
        return create(activity, content, tag, dismissOnOutside, focusable);
    }

    public static UIPopupFragment newInstance(Activity activity, View content, String tag, boolean dismissOnOutside, boolean focusable) {
        return create(activity, content, tag, dismissOnOutside, focusable);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The callers build a popover beside this popup on the same content; the one shown holds it.
        View content = window.getContentView();
        // While this window shows, the content's parent belongs to it and is left in place. When
        // the window is hidden, any parent comes from another holder of the same view, and
        // addition to the window would fail until the view is detached.
        if (!window.isShowing() && content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        window.showAtLocation(parent, gravity, x, y);
    }

    public void update(int x, int y, int width, int height) {
        // Moves and resizes a window that is already showing; PopupWindow takes -1 for a width or
        // height it should keep.
        window.update(x, y, width, height);
    }

    public void update(int width, int height) {
        window.update(width, height);
    }

    @Override
    public boolean isShowing() {
        return window.isShowing();
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissAction) {
        window.setOnDismissListener(onDismissAction);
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

    /** While shown, the soft keyboard pushes the panel up instead of covering it. */
    public void setShowOnKeyboard(boolean show) {
        window.setSoftInputMode(show ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    @Override
    public void dismiss() {
        window.dismiss();
    }
}
