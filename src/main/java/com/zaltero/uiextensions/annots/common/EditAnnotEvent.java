package com.zaltero.uiextensions.annots.common;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotUndoItem;

/**
 * A change to a page object of an undo item: add (type 1), modify (type 2) or delete (type 3);
 * {@link EditAnnotTask} runs it as a task.
 */
public abstract class EditAnnotEvent extends AnnotAction {
    /** The undo item the change belongs to. */
    protected AnnotUndoItem mUndoItem;
    /** The annotation the change is made on. */
    protected com.zaltero.sdk.pdf.annots.Annot mAnnot;
    protected PDFViewCtrl mPdfViewCtrl;

    /** Adds the object. */
    public boolean add() {
        return false;
    }

    /** Deletes the object. */
    public boolean delete() {
        return false;
    }

    /** Modifies the object. */
    public boolean modify() {
        return false;
    }

    @Override
    public boolean undo() {
        return add();
    }

    @Override
    public boolean redo() {
        return modify();
    }

    @Override
    public boolean clear() {
        return delete();
    }
}
