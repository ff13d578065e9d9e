/*
 * Writes a line annotation's properties from an undo item's saved state, and removes line
 * annotations from their page. Each change is kept in step with the document manager's modified
 * flag, its annotation events and its undo stack. addAnnot expects a Line already created on its
 * page: it copies in the item's name, points, styles and text, rebuilds the appearance, then
 * notifies listeners and redraws. Both methods report success through an optional callback, and
 * the addUndo flag lets undo items call back in without pushing themselves again.
 */
package com.zaltero.uiextensions.annots.line;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.BorderInfo;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

/** Adds and removes line annotations from the state kept in their undo items. */
public class LineAnnotHandler {
    private final PDFViewCtrl mPdfViewCtrl;

    public LineAnnotHandler(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
    }

    /**
     * Looked up on each call through the UI extensions manager the view control holds; the cast
     * assumes that manager is a UIExtensionsManager.
     */
    private DocumentManager documentManager() {
        return ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager();
    }

    /** Fills the new line from the undo item (name, points, color, width, contents) and reports it added. */
    public void addAnnot(int pageIndex, Line annot, LineUndoItem undoItem, boolean addUndo, Event.Callback result) {
        // Stays false when any engine call throws, so the callback hears of the failure instead of
        // the exception.
        boolean success = false;
        try {
            annot.setUniqueID(undoItem.mNM);
            annot.setStartPoint(AppUtil.toFxPointF(undoItem.startPoint));
            annot.setEndPoint(AppUtil.toFxPointF(undoItem.endPoint));
            // A none ending style is not written, so the new line keeps its default ending.
            if (undoItem.endLineStyle != Line.e_EndingStyleNone) annot.setLineEndStyle(undoItem.endLineStyle);
            annot.setBorderColor(undoItem.color);
            annot.setOpacity(undoItem.mOpacity);
            if (undoItem.contents != null) annot.setContent(undoItem.contents);
            if (undoItem.author != null) annot.setTitle(undoItem.author);
            // A width of zero or less keeps the annotation's default border width.
            if (undoItem.lineWidth > 0) {
                BorderInfo border = annot.getBorderInfo();
                border.setWidth(undoItem.lineWidth);
                annot.setBorderInfo(border);
            }
            annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            // Comes after every property is set, so the drawn appearance shows all of them.
            annot.resetAppearanceStream();
            PDFPage page = annot.getPage();
            DocumentManager documentManager = documentManager();
            documentManager.setDocModified(true);
            documentManager.onAnnotAdded(page, annot);
            // Undo items replaying themselves pass false, so the step is not recorded twice.
            if (addUndo) documentManager.addUndoItem(undoItem);
            refresh(pageIndex, annot);
            success = true;
        } catch (PDFException e) {
            e.printStackTrace();
        }
        // Runs after the try/catch, so the caller hears back on both success and failure.
        if (result != null) result.result(null, success);
    }

    /** Removes the line and reports it deleted. */
    public void removeAnnot(Annot annot, LineUndoItem undoItem, boolean addUndo, Event.Callback result) {
        boolean success = false;
        try {
            PDFPage page = annot.getPage();
            int pageIndex = page.getIndex();
            // Read before removal because the rectangle is needed afterward to redraw the area the
            // line covered.
            RectF box = AppUtil.toRectF(annot.getRect());
            DocumentManager documentManager = documentManager();
            // Listeners are told while the annotation is still on its page.
            documentManager.onAnnotWillDelete(page, annot);
            // When the page refuses the removal, nothing is notified or recorded and success stays
            // false.
            if (page.removeAnnot(annot)) {
                documentManager.setDocModified(true);
                documentManager.onAnnotDeleted(page, annot);
                if (addUndo) documentManager.addUndoItem(undoItem);
                mPdfViewCtrl.convertPdfRectToPageViewRect(box, box, pageIndex);
                if (mPdfViewCtrl.isPageVisible(pageIndex)) mPdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(box));
                success = true;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        if (result != null) result.result(null, success);
    }

    /**
     * Skips pages that are off screen; otherwise redraws only the annotation's rectangle,
     * converted in place to page-view coordinates.
     */
    private void refresh(int pageIndex, Annot annot) throws PDFException {
        if (!mPdfViewCtrl.isPageVisible(pageIndex)) return;
        RectF box = AppUtil.toRectF(annot.getRect());
        mPdfViewCtrl.convertPdfRectToPageViewRect(box, box, pageIndex);
        mPdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(box));
    }
}
