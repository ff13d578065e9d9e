/*
 * Holds the steps for a removed line. Undo creates a Line annotation in the saved box on the saved
 * page and has the handler fill it. Redo finds the line again by its unique name and removes it.
 * Both pass addUndo false, so replaying never pushes a new step, and both return false on engine
 * errors.
 */
package com.zaltero.uiextensions.annots.line;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;

/** The removal of a line: undo draws it again from the saved points, redo removes it. */
public class LineModifyUndoItem extends LineUndoItem {
    public LineModifyUndoItem(LineAnnotHandler handler, PDFViewCtrl pdfViewCtrl) {
        super(handler, pdfViewCtrl);
    }

    @Override
    public boolean undo() {
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            // The saved box only sets the rectangle; addAnnot then writes the points and style.
            Line line = (Line) AppAnnotUtil.createAnnot(page.addAnnot(Annot.e_Line, AppUtil.toFxRectF(mBBox)), Annot.e_Line);
            handler.addAnnot(mPageIndex, line, this, false, null);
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
            // Fails when the name now matches no annotation, or one that is not a line.
            if (!(annot instanceof Line)) return false;
            handler.removeAnnot(annot, this, false, null);
            return true;
        } catch (PDFException e) {
            return false;
        }
    }
}
