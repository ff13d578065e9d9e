package com.zaltero.uiextensions.utils;

/**
 * Result callback with three typed values, e.g. a task reporting (success, value, page index, files).
 */
public interface IResult<T1, T2, T3> {
    void onResult(boolean success, T1 p1, T2 p2, T3 p3);
}
