package com.zaltero.uiextensions.annots.link;

public class LinkAnnotHandler {

    public boolean onSingleTapConfirmed(int value, android.view.MotionEvent motionEvent, com.zaltero.sdk.pdf.annots.Annot annot) {
        return false;
    }

    public void setLinkEditMode(boolean flag, int value) {
        // nothing to do
    }
}
