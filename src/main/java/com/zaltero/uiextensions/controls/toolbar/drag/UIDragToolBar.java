package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

/**
 * Where the tool bar of the current tab is docked: 0 along the top, 1 at the side (tablets let
 * the user drag it).
 */
public class UIDragToolBar {
    public static final int TOOLBAR_POS_TOP = 0;
    public static final int TOOLBAR_POS_SIDE = 1;

    private final Context mContext;
    private int mPosition = TOOLBAR_POS_TOP;

    public UIDragToolBar(Context context) {
        mContext = context;
    }

    public int getToolBarPosition() {
        return mPosition;
    }

    public void setToolBarPosition(int position) {
        mPosition = position;
    }

    /** Told when the docked bar's layout changed; a side bar keeps its place. */
    public void onToolbarLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
