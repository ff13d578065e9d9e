/*
 * Carries the placement data of a signature as an annotation undo record; both undo and redo
 * return false without changing anything.
 */
package com.fx.module.esign;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotUndoItem;

class ESignUndoItem extends AnnotUndoItem {
    long createTime;
    long modifyTime;
    int type;
    int pageIndex;
    float scale;
    boolean isOnline;
    /** Full signature (true) or initials. */
    boolean fullSign;
    int pageCount;
    /** Quarter turns that counter the page rotation. */
    int rotation;

    /**
     * Only the view control is set here; the other fields keep their Java defaults until assigned.
     */
    public ESignUndoItem(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public boolean redo() {
        return false;
    }

    @Override
    public boolean undo() {
        return false;
    }
}
