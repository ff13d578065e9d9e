/*
 * A single callback that AppEventMgr.dispatchReset calls on each registered listener.
 */
package com.fx.app.event;

public interface ResetListener {
    public void reset();
}
