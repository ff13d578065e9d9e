/*
 * Callback fired when the upgrade web page reaches its close marker URL.
 */
package com.fx.iab.zaltero;

interface WebCloseListener {
    void onWebClose();
}
