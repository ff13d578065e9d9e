package com.zaltero.uiextensions.annots.stamp;

import com.zaltero.uiextensions.R;

/** The pictures of stamp styles on tool items. */
public class StampStyleHelper {
    /** The picture of the style; every style shows the stamp tool's picture. */
    public static int getStampStyleResource(int style) {
        return R.drawable.comment_tool_stamp_bg;
    }

    /** The background of a stamp tool item. */
    public static int getBackgroundRes(int style) {
        return R.drawable.comment_tool_stamp_bg;
    }
}
