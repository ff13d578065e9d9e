package com.zaltero.uiextensions.controls.dialog.sheetmenu;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** A popup of any content, shown next to an anchor rectangle. */
public interface IActionMenu {
    interface OnActionMenuDismissListener {
        void onDismiss(IActionMenu menu);
    }

    void setContentView(View view);

    void setWidth(int width);

    void setArrowHeight(int height);

    void setShadowWidth(int width);

    void setScrollingEnabled(boolean enabled);

    void setOnDismissListener(OnActionMenuDismissListener listener);

    /** Shows the menu by the rectangle, on the side given (0 left, 1 above, 2 right, 3 or 4 below), moved by the offset. */
    void show(ViewGroup parent, Rect rect, int position, int offset);

    boolean isShowing();

    void dismiss();
}
