/*
 * Applies ink annotation changes for both the pencil tool and the undo items. addInkAnnot copies
 * an undo item's unique name, color, opacity, first stroke width and point lists onto an Ink
 * annotation that was already created on its page. removeInkAnnot deletes an annotation from its
 * page. After either one, the document is marked modified, the document manager is told, the undo
 * item is recorded if addUndo is set, the annotation's area is redrawn when visible, and success
 * goes to the optional callback.
 */
package com.zaltero.uiextensions.annots.ink;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.BorderInfo;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.Event;

/** Adds and removes ink annotations from the state kept in their undo items. */
public class InkAnnotHandler {
    private final PDFViewCtrl mPdfViewCtrl;

    public InkAnnotHandler(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
    }

    private DocumentManager documentManager() {
        return ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager();
    }

    /** Fills the new ink annotation from the undo item (name, color, strokes, width) and reports it added. */
    public void addInkAnnot(int pageIndex, Ink annot, InkUndoItem undoItem, boolean addUndo, boolean refresh, Event.Callback result) {
        boolean success = false;
        try {
            // The unique ID comes from the undo item, which lets redo look the annotation up again
            // by mNM.
            annot.setUniqueID(undoItem.mNM);
            annot.setBorderColor(undoItem.color);
            annot.setOpacity(undoItem.mOpacity);
            // Only the first stroke width is applied; with no widths, the border keeps its current
            // width.
            if (undoItem.strokeWidths != null && !undoItem.strokeWidths.isEmpty()) {
                BorderInfo border = annot.getBorderInfo();
                border.setWidth(undoItem.strokeWidths.get(0));
                annot.setBorderInfo(border);
            }
            // Each saved point list becomes one sub-path of the ink list.
            annot.setInkList(ResultHolder.createPath(undoItem.pointLists));
            annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            // The appearance is rebuilt after every property is set, so the drawn annotation
            // matches them.
            annot.resetAppearanceStream();
            PDFPage page = annot.getPage();
            DocumentManager documentManager = documentManager();
            documentManager.setDocModified(true);
            documentManager.onAnnotAdded(page, annot);
            if (addUndo) documentManager.addUndoItem(undoItem);
            if (refresh) refresh(pageIndex, annot);
            success = true;
        } catch (PDFException e) {
            e.printStackTrace();
        }
        // The callback, when given, receives false after any PDFException.
        if (result != null) result.result(null, success);
    }

    /** Removes the ink annotation and reports it deleted. */
    public void removeInkAnnot(Annot annot, InkUndoItem undoItem, boolean addUndo, Event.Callback result) {
        boolean success = false;
        try {
            PDFPage page = annot.getPage();
            int pageIndex = page.getIndex();
            // The rect is copied before the removal because the redraw afterwards needs the
            // annotation's old area.
            RectF box = new RectF(com.zaltero.uiextensions.utils.AppUtil.toRectF(annot.getRect()));
            DocumentManager documentManager = documentManager();
            // The manager is told before the removal. If the page refuses to remove the
            // annotation, nothing else happens and success stays false.
            documentManager.onAnnotWillDelete(page, annot);
            if (page.removeAnnot(annot)) {
                documentManager.setDocModified(true);
                documentManager.onAnnotDeleted(page, annot);
                if (addUndo) documentManager.addUndoItem(undoItem);
                // The PDF rect is converted to page-view space for the redraw, which happens only
                // for visible pages.
                mPdfViewCtrl.convertPdfRectToPageViewRect(box, box, pageIndex);
                if (mPdfViewCtrl.isPageVisible(pageIndex)) mPdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(box));
                success = true;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        if (result != null) result.result(null, success);
    }

    private void refresh(int pageIndex, Annot annot) throws PDFException {
        if (!mPdfViewCtrl.isPageVisible(pageIndex)) return;
        RectF box = com.zaltero.uiextensions.utils.AppUtil.toRectF(annot.getRect());
        mPdfViewCtrl.convertPdfRectToPageViewRect(box, box, pageIndex);
        mPdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(box));
    }
}
