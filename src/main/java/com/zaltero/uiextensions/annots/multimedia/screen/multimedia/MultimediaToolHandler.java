/*
 * Meets the tool handler contract with no effect. Touches, long presses and taps all return false,
 * so the events pass on to other handlers. Drawing, activation, and the activity, configuration
 * and permission callbacks do nothing. It keeps only its type string and the continue-adding flag,
 * which is stored and returned as set.
 */
package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltero.uiextensions.ToolHandler;

/** The tool that adds an audio or video annotation; not available here, so it consumes nothing. */
public class MultimediaToolHandler implements ToolHandler {
    /**
     * Given by the creator and returned by getType to identify the tool.
     */
    private final String mType;
    private boolean mContinueAddAnnot;

    public MultimediaToolHandler(String type) {
        mType = type;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    /**
     * False tells the caller the event was not consumed.
     */
    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }

    @Override
    public boolean isContinueAddAnnot() {
        return mContinueAddAnnot;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
        mContinueAddAnnot = continueAddAnnot;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
