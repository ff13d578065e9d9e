package com.fx.app.event;

import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;

/** Annotation events of the open document, relayed by AppEventMgr. */
public interface IAnnotEventListener extends com.zaltero.uiextensions.annots.AnnotEventListener {

    /** Empty implementation; subclasses override what they need. */
    class AnnotEventListener implements IAnnotEventListener {
        @Override
        public void onAnnotDeleted(PDFPage page, Annot annot) {
        }

        @Override
        public void onAnnotAdded(PDFPage page, Annot annot) {
        }

        @Override
        public void onAnnotModified(PDFPage page, Annot annot) {
        }

        @Override
        public void onAnnotWillDelete(PDFPage page, Annot annot) {
        }

        @Override
        public void onAnnotChanged(Annot oldAnnot, Annot newAnnot) {
        }
    }
}
