package com.zaltero.pdfscan.utils;

/**
 * Hears the end of a file operation.
 */
public interface IResultCallback {
    void onResult(boolean success);
}
