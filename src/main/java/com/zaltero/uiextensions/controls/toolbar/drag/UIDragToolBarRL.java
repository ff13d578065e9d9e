/*
 * A RelativeLayout that lays out its children as usual and then passes the changed flag and bounds
 * of each layout pass to the UIDragToolBar attached through setDragToolbar. With nothing attached
 * it behaves as a plain RelativeLayout.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UIDragToolBarRL extends RelativeLayout {

    public UIDragToolBarRL(Context context) {
        super(context);
    }

    public UIDragToolBarRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDragToolBarRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    UIDragToolBar toolBar;


    void setDragToolbar(UIDragToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The base layout runs first, so the children already have their positions when the
        // toolbar is notified.
        super.onLayout(changed, l, t, r, b);

        if (toolBar != null) {
            toolBar.onToolbarLayout(changed, l, t, r, b);
        }
    }
}
