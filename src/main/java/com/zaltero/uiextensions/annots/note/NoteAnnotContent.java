package com.zaltero.uiextensions.annots.note;

public interface NoteAnnotContent {
}
