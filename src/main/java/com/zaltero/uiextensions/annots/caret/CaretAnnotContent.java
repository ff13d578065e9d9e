package com.zaltero.uiextensions.annots.caret;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotContent;

/** Base of a content that describes a caret: an insert mark, or a replace mark over selected text. */
public abstract class CaretAnnotContent implements AnnotContent {
    private final PDFViewCtrl mPdfViewCtrl;
    private final boolean mIsInsert;

    protected CaretAnnotContent(PDFViewCtrl pdfViewCtrl, boolean isInsert) {
        mPdfViewCtrl = pdfViewCtrl;
        mIsInsert = isInsert;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mPdfViewCtrl;
    }

    /** True for an insert mark, false for a replace mark. */
    public boolean isInsert() {
        return mIsInsert;
    }
}
