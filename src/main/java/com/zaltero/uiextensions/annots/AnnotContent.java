/*
 * Describes an annotation to create or change. Only the page, the type and the unique name must be
 * supplied; every other getter has a default (null, zero, or full opacity), so an implementation
 * overrides just the values it sets.
 */
package com.zaltero.uiextensions.annots;

import android.graphics.RectF;

import com.zaltero.sdk.common.DateTime;

/**
 * What a new or changed annotation holds, as handed to {@code DocumentManager.addAnnot}. The
 * bounding box is in PDF coordinates.
 */
public interface AnnotContent {
    int getPageIndex();

    int getType();

    String getNM();

    /**
     * A null box means no box was given.
     */
    default RectF getBBox() {
        return null;
    }

    default int getColor() {
        return 0;
    }

    default int getFillColor() {
        return 0;
    }

    /** 0..255. */
    default int getOpacity() {
        // 255 is fully opaque, so content that does not override opacity is drawn opaque.
        return 255;
    }

    default float getLineWidth() {
        return 0;
    }

    default String getSubject() {
        return null;
    }

    default DateTime getModifiedDate() {
        return null;
    }

    default DateTime getCreatedDate() {
        return null;
    }

    default String getContents() {
        return null;
    }

    default String getIntent() {
        return null;
    }

    default String getAuthor() {
        return null;
    }

    default String getParentNM() {
        return null;
    }
}
