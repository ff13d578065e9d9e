/*
 * Callback receiving changed inset values for the left, top, right and bottom edges.
 */
package com.fx.iab.zaltero;

interface InsetsListener {
    void onInsetsChanged (int left, int top, int right, int bottom);
}
