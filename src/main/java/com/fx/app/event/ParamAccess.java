/*
 * Reads the value at a position from FmParams, returning null when the params object is null.
 */
package com.fx.app.event;

import com.fx.data.FmParams;

public class ParamAccess {

    public static Object paramValue(FmParams fmParams, int i_pos) {
        if (fmParams == null) return null;
        else return fmParams.getValue(i_pos);
    }
}
