/*
 * Adds a border type to text-box content; it is 0 unless overridden.
 */
package com.zaltero.uiextensions.annots.freetext.textbox;

import com.zaltero.uiextensions.annots.freetext.typewriter.TypewriterAnnotContent;

public interface TextBoxAnnotContent extends TypewriterAnnotContent {
    default int getBorderType() {
        return 0;
    }
}
