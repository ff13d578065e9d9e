package com.zaltero.uiextensions.annots.line;

import android.graphics.PointF;

import com.zaltero.uiextensions.annots.AnnotContent;

import java.util.ArrayList;

/** A line or arrow: start and end points in PDF coordinates, and its two ending styles. */
public interface LineAnnotContent extends AnnotContent {
    PointF getStartPoint();

    PointF getEndPoint();

    default ArrayList<Integer> getEndingStyles() {
        return null;
    }

    default boolean isCaption() {
        return false;
    }
}
