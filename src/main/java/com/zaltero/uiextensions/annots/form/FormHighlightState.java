package com.zaltero.uiextensions.annots.form;

/** The form fields of the open document: whether they are highlighted ({@code x}). */
public class FormHighlightState {
    /** Form fields are highlighted. */
    boolean x = true;

    public boolean isHighlighted() {
        return x;
    }

    public void setHighlighted(boolean highlighted) {
        x = highlighted;
    }
}
