package com.zaltero.uiextensions.annots.link;

public class LinkToolHandler {

    public boolean onTouchEvent(int value, android.view.MotionEvent motionEvent) {
        return false;
    }

    public void onDraw(int value, android.graphics.Canvas canvas) {
        // nothing to do
    }

    public void deleteCurLink() {
        // nothing to do
    }

    public void editCurLink() {
        // nothing to do
    }

    public void setContinueAddAnnot(boolean flag) {
        // nothing to do
    }
}
