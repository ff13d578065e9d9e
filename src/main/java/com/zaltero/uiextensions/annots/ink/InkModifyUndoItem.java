/*
 * Undo step around one ink annotation. Undo creates a new ink annotation on mPageIndex in mBBox
 * and refills it from this item's saved fields through the handler. Redo looks the annotation up
 * by its unique name mNM and removes it, failing if the name no longer resolves to an Ink
 * annotation. Neither direction records a new undo item, and either one returns false on a
 * PDFException.
 */
package com.zaltero.uiextensions.annots.ink;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;

/** The removal of an ink annotation: undo draws it again from the saved points, redo removes it. */
public class InkModifyUndoItem extends InkUndoItem {
    public InkModifyUndoItem(InkAnnotHandler handler, PDFViewCtrl pdfViewCtrl) {
        super(handler, pdfViewCtrl);
    }

    @Override
    public boolean undo() {
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            // The annotation is created in the saved box and then filled; addUndo false leaves the
            // undo history as it is, and refresh true redraws it.
            Annot annot = AppAnnotUtil.createAnnot(page.addAnnot(Annot.e_Ink, AppUtil.toFxRectF(mBBox)), Annot.e_Ink);
            handler.addInkAnnot(mPageIndex, (Ink) annot, this, false, true, null);
            return true;
        } catch (PDFException e) {
            return false;
        }
    }

    @Override
    public boolean redo() {
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            Annot annot = ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().getAnnot(page, mNM);
            if (!(annot instanceof Ink)) return false;
            handler.removeInkAnnot(annot, this, false, null);
            return true;
        } catch (PDFException e) {
            return false;
        }
    }
}
