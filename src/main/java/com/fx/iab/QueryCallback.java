/*
 * Receives a query outcome as a success flag plus an integer result code.
 */
package com.fx.iab;

public interface QueryCallback {

    void onQueried(boolean result, int resultCode);

}
