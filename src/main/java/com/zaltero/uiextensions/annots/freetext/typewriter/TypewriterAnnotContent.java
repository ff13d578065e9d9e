/*
 * Typewriter text content: font name and size must be supplied, and text color defaults to the
 * annotation color.
 */
package com.zaltero.uiextensions.annots.freetext.typewriter;

import com.zaltero.uiextensions.annots.AnnotContent;

public interface TypewriterAnnotContent extends AnnotContent {
    String getFontName();

    float getFontSize();

    default int getTextColor() {
        return getColor();
    }
}
