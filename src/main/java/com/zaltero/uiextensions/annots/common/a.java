package com.zaltero.uiextensions.annots.common;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotUndoItem;

/**
 * A change to a page object of an undo item: add (type 1), modify (type 2) or delete (type 3);
 * {@link b} runs it as a task.
 */
public abstract class a extends AnnotAction {
    /** The undo item the change belongs to. */
    protected AnnotUndoItem a_4;
    /** The annotation the change is made on. */
    protected com.zaltero.sdk.pdf.annots.Annot b_3;
    protected PDFViewCtrl d;

    /** Adds the object. */
    public boolean a() {
        return false;
    }

    /** Deletes the object. */
    public boolean b() {
        return false;
    }

    /** Modifies the object. */
    public boolean e() {
        return false;
    }

    @Override
    public boolean undo() {
        return a();
    }

    @Override
    public boolean redo() {
        return e();
    }

    @Override
    public boolean clear() {
        return b();
    }
}
