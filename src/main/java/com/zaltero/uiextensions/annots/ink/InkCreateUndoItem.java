/*
 * Undo record for creating an ink annotation: undo deletes the annotation and redo rebuilds it
 * from the saved state. Undo passes the removal a modify record with this item's name, page,
 * colour, point lists, stroke widths and path, plus the annotation's group names. Redo adds a new
 * ink annotation in the saved bounding box and rebuilds its path from the saved points. After the
 * handler reports success, redo regroups the annotation with the stored names.
 */
package com.zaltero.uiextensions.annots.ink;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.multiselect.GroupManager;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

import java.util.ArrayList;

class InkCreateUndoItem extends InkUndoItem {
    public InkCreateUndoItem(InkAnnotHandler handler, PDFViewCtrl pdfViewCtrl) {
        super(handler, pdfViewCtrl);
    }

    @Override
    public boolean undo() {
        InkModifyUndoItem undoItem = new InkModifyUndoItem(handler, mPdfViewCtrl);
        undoItem.mNM = mNM;
        undoItem.mPageIndex = mPageIndex;
        undoItem.color = color;
        undoItem.pointLists = ResultHolder.copyPointLists(pointLists);
         if (strokeWidths != null)
            undoItem.strokeWidths = new ArrayList<Float>(strokeWidths);
        try {
            undoItem.path = ResultHolder.createPath(pointLists);
            PDFPage pdfPage = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            Annot annot = ((UIExtensionsManager)mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().getAnnot(pdfPage, mNM);
            // If the name finds no annotation, or finds one that is not ink, undo returns false
            // and removes nothing.
            if (!(annot instanceof Ink))
                return false;
            // The group names are also kept on this item, so a later redo can restore the
            // grouping.
            groupedNMs = GroupManager.getInstance().getGroupNMs(mPdfViewCtrl, annot);
            undoItem.groupedNMs = groupedNMs;
            handler.removeInkAnnot(annot, undoItem, false, null);
            return true;
        } catch (PDFException e) {
            // Any PDF failure is printed, and undo then reports false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean redo() {
        try {
            final PDFPage pdfPage = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            final Annot annot = AppAnnotUtil.createAnnot(pdfPage.addAnnot(Annot.e_Ink, AppUtil.toFxRectF(mBBox)), Annot.e_Ink);
            if (pointLists == null)
                return false;
            // The path is rebuilt from the saved points, so the added annotation follows the
            // stored geometry.
            path = ResultHolder.createPath(pointLists);
            handler.addInkAnnot(mPageIndex, (Ink) annot, this, false, true, new Event.Callback() {
                @Override
                public void result(final Event event, boolean success) {
                    // Regrouping runs only after a successful add. An empty name list, which is
                    // the starting value, leaves the new annotation ungrouped.
                    if (success && groupedNMs.size() > 0) {
                        GroupManager.getInstance().groupAnnots(mPdfViewCtrl, pdfPage, groupedNMs);
                        ((UIExtensionsManager)mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().onAnnotGrouped(pdfPage, AppAnnotUtil.getAnnotsByNMs(pdfPage, groupedNMs));
                    }
                }
            });
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return false;
    }

}
