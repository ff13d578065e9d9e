package com.zaltero.uiextensions.annots.note;

import com.zaltero.uiextensions.annots.AnnotContent;

/** A note: its icon name; a reply names its parent through {@link #getParentNM()}. */
public interface NoteAnnotContent extends AnnotContent {
    String getIcon();

    default String getFromType() {
        return null;
    }
}
