/*
 * Records the creation of a line annotation so it can be undone and redone. Undo copies this
 * item's name, page, end points, line styles and box into a modify item, looks the annotation up
 * by name on the recorded page, saves its group unique IDs and asks the handler to remove it. Redo
 * adds a new line annotation in the recorded box and, once the handler reports success, regroups
 * it using the IDs saved by undo.
 */
package com.zaltero.uiextensions.annots.line;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.multiselect.GroupManager;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

class LineAddUndoItem extends LineUndoItem {
    public LineAddUndoItem(LineAnnotHandler handler, PDFViewCtrl pdfViewCtrl) {
        super(handler, pdfViewCtrl);
    }

    @Override
    public boolean undo() {

        // The removal is handed this modify item, carrying the recorded geometry and styles,
        // rather than this add item.
        LineModifyUndoItem undoItem = new LineModifyUndoItem(handler, mPdfViewCtrl);
        undoItem.mNM = mNM;
        undoItem.mPageIndex = mPageIndex;
        undoItem.startPoint.set(startPoint);
        undoItem.endPoint.set(endPoint);
        undoItem.startLineStyle = startLineStyle;
        undoItem.endLineStyle = endLineStyle;
        undoItem.mBBox = mBBox;

        try {
            PDFPage pdfPage = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            DocumentManager docManager = ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager();
            Annot lineAnnot = docManager.getAnnot(pdfPage, mNM);
            if (lineAnnot instanceof Line) {
                // The group IDs are kept on both items so that redo can regroup the recreated
                // annotation.
                groupedNMs = undoItem.groupedNMs = GroupManager.getInstance().getGroupUniqueIDs(mPdfViewCtrl, lineAnnot);
                // Only a Line annotation is removed; any other result of the lookup falls through
                // to return false.
                handler.removeAnnot(lineAnnot, undoItem, false, null);
                return true;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean redo() {

        try {
            final PDFPage pdfPage = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            Annot annot = pdfPage.addAnnot(Annot.e_Line, AppUtil.toFxRectF(mBBox));
            Line lineAnnot = (Line) AppAnnotUtil.createAnnot(annot, Annot.e_Line);

            handler.addAnnot(mPageIndex, lineAnnot, this, false, new Event.Callback() {

                @Override
                public void result(final Event event, boolean success) {
                    // Regrouping is skipped when the add fails or undo saved no group IDs.
                    if (success && groupedNMs.size() > 0) {
                        GroupManager.getInstance().setAnnotGroup(mPdfViewCtrl, pdfPage, groupedNMs);

                        DocumentManager docManager = ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager();
                        docManager.onAnnotGrouped(pdfPage, AppAnnotUtil.getAnnotsByNMs(pdfPage, groupedNMs));
                    }
                }
            });
            // True means only that addAnnot was called without throwing; the callback's result
            // does not change it.
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return false;
    }
}
