package com.fx.data;

/**
 * Base interface for receiving the result of a call.
 */
public interface ResultCallback<T1, T2, T3> {
    public void onResult(boolean master, T1 success, T2 arg1, T3 arg2);
}
