/*
 * Holds an event's name, tag, type and parameters, with a callback interface for delivering it.
 */
package com.fx.app.old;

import com.fx.data.FmParams;

public class DM_Event {
    public String mNM;
    public int mTag;
    public int mType;
    public FmParams mDatas = new FmParams();

    public static interface Callback {
        void onEvent(DM_Event event, boolean flag, int value);
    }
}
