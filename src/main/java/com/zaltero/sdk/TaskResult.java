package com.zaltero.sdk;

/**
 * Result of an asynchronous job of the view control: success flag and three values.
 */
public interface TaskResult<T1, T2, T3> {
    void onResult(boolean success, T1 p1, T2 p2, T3 p3);
}
