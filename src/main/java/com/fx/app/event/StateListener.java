/*
 * Callback that receives the previous and the new state as int values.
 */
package com.fx.app.event;

public interface StateListener {
    void onStateChanged(int oldState, int newState);
}
