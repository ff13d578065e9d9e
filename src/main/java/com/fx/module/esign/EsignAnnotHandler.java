/*
 * Thin subclass that builds an ESignUndoItem bound to the given PDFViewCtrl.
 */
package com.fx.module.esign;

import com.zaltero.sdk.PDFViewCtrl;

class EsignAnnotHandler extends ESignUndoItem {
    public EsignAnnotHandler(PDFViewCtrl pdfViewCtrl) {
        super(pdfViewCtrl);
    }
}
