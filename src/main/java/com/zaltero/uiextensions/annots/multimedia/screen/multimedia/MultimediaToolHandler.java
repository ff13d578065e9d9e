package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

public class MultimediaToolHandler {

    public Object onRequestPermissionsResult(int value, String[] strings, int[] ints) {
        return null;
    }

    public void onLongPress(int value, android.view.MotionEvent motionEvent) {
        // nothing to do
    }

    public Object onSingleTapConfirmed(int value, android.view.MotionEvent motionEvent) {
        return null;
    }

    public Object onActivityResult(android.app.Activity activity, int value, int value2, android.content.Intent intent) {
        return null;
    }

    public Object onConfigurationChanged(android.content.res.Configuration configuration) {
        return null;
    }

    public Object setContinueAddAnnot(boolean flag) {
        return null;
    }

    public Object onActivate() {
        return null;
    }

    public Object onDeactivate() {
        return null;
    }
}
