/*
 * Content for a file attachment annotation, whose icon name, file path and file name each default
 * to null unless an implementer overrides them.
 */
package com.zaltero.uiextensions.annots.fileattachment;

import com.zaltero.uiextensions.annots.AnnotContent;

public interface IFileAttachmentAnnotContent extends AnnotContent {
    default String getIconName() {
        return null;
    }

    default String getFilePath() {
        return null;
    }

    default String getFileName() {
        return null;
    }
}
