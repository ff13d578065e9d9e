/*
 * Stamp content: an icon name, a stamp stream and two rotation values, defaulting to null or zero.
 */
package com.zaltero.uiextensions.annots.stamp;

import com.zaltero.uiextensions.annots.AnnotContent;

public interface StampAnnotContent extends AnnotContent {
    default String getIconName() {
        return null;
    }

    default String getStampStream() {
        return null;
    }

    default int getRotate() {
        return 0;
    }

    default int getRotation() {
        return 0;
    }
}
