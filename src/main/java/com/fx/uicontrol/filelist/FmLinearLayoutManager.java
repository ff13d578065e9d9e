package com.fx.uicontrol.filelist;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The linear layout manager of the app's file lists. */
public class FmLinearLayoutManager extends LinearLayoutManager {
    public FmLinearLayoutManager(Context context) {
        super(context);
    }

    public FmLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** The adapters inflate their rows without a parent: in a vertical list, a row spans the list's width. */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return getOrientation() == VERTICAL
                ? new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                : super.generateDefaultLayoutParams();
    }
}
