/*
 * Implements IActionMenu with a focusable, outside-touchable PopupWindow on a white background.
 * show measures the content while the size is still wrap-content, then computes the top-left
 * corner from the rectangle, side and offset. It either moves the window already shown or opens
 * it. Dismissal of the window is forwarded to the listener with this menu.
 */
package com.zaltero.uiextensions.controls.dialog.sheetmenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** An action menu in a popup window. */
public class UIActionMenu implements IActionMenu {
    private final PopupWindow mPopup;
    private OnActionMenuDismissListener mDismissListener;

    private UIActionMenu(Context context) {
        mPopup = new PopupWindow(context);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOnDismissListener(() -> {
            if (mDismissListener != null) mDismissListener.onDismiss(this);
        });
    }

    public static UIActionMenu newInstance(Context context) {
        return new UIActionMenu(context);
    }

    @Override
    public void setContentView(View view) {
        mPopup.setContentView(view);
    }

    @Override
    public void setWidth(int width) {
        mPopup.setWidth(width);
    }

    @Override
    public void setArrowHeight(int height) {
    }

    @Override
    public void setShadowWidth(int width) {
        // The shadow width becomes the window's elevation.
        mPopup.setElevation(width);
    }

    @Override
    public void setScrollingEnabled(boolean enabled) {
    }

    @Override
    public void setOnDismissListener(OnActionMenuDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void show(ViewGroup parent, Rect rect, int position, int offset) {
        int x = rect.left;
        int y = rect.bottom + offset;
        int w = mPopup.getWidth();
        int h = mPopup.getHeight();
        View content = mPopup.getContentView();
        // WRAP_CONTENT and MATCH_PARENT are negative, so a negative size means the content must be
        // measured. UNSPECIFIED specs give the content's natural size, and without content the
        // size falls to 0.
        if (content != null && (w < 0 || h < 0)) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(spec, spec);
            if (w < 0) w = content.getMeasuredWidth();
            if (h < 0) h = content.getMeasuredHeight();
        }
        w = Math.max(w, 0);
        h = Math.max(h, 0);
        // With rect (100,200)-(300,260), size 150x90 and offset 10: position 1 gives (100,100), 0
        // gives (-60,270), 2 gives (310,270), and 3, 4 or anything else keeps (100,270) below.
        // Sides 0 and 2 keep y below the rectangle.
        if (position == 1) y = rect.top - offset - h;
        else if (position == 0) x = rect.left - offset - w;
        else if (position == 2) x = rect.right + offset;
        // A shown window is only moved, keeping its size (-1). A hidden one opens only once the
        // parent has a window token.
        if (mPopup.isShowing()) mPopup.update(x, y, -1, -1);
        else if (parent.getWindowToken() != null) mPopup.showAtLocation(parent, Gravity.TOP | Gravity.START, x, y);
    }

    @Override
    public boolean isShowing() {
        return mPopup.isShowing();
    }

    @Override
    public void dismiss() {
        mPopup.dismiss();
    }
}
