/*
 * A tool that, while current, receives a page's touches, taps, long presses and draw calls between
 * onActivate and onDeactivate; its type string keys its registration.
 */
package com.zaltero.uiextensions;

public interface ToolHandler {

    void onActivate();

    void onDeactivate();

    void onDraw(int pageIndex, android.graphics.Canvas canvas2);

    boolean onLongPress(int pageIndex, android.view.MotionEvent motionEvent);

    boolean onSingleTapConfirmed(int pageIndex, android.view.MotionEvent motionEvent);

    boolean onTouchEvent(int i, android.view.MotionEvent motionEvent);

    boolean isContinueAddAnnot();

    void setContinueAddAnnot(boolean continueAddAnnot);

    String getType();
}
