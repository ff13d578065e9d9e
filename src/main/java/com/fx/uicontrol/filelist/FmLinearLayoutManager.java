package com.fx.uicontrol.filelist;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The linear layout manager of the app's file lists. */
public class FmLinearLayoutManager extends LinearLayoutManager {
    public FmLinearLayoutManager(Context context) {
        super(context);
    }

    public FmLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
