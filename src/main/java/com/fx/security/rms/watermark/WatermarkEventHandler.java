/*
 * Contract for the selected markup's handler: the container calls drawMarkup from onDraw and
 * onTouch for that markup's touches.
 */
package com.fx.security.rms.watermark;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface WatermarkEventHandler {

    void drawMarkup(Canvas canvas, TextMarkup item);

    boolean onTouch(RMS_WatermarkPageContainer container, MotionEvent event, int action, float x, float y);

    void reset();

    void release();

    void finishEditing();

    void removeMarkup(TextMarkup item);

    void selectMarkup(TextMarkup item);
}
