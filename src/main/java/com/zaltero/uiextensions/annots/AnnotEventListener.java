/*
 * Callbacks about annotation changes. Each receives the page and the annotation, except
 * onAnnotChanged, which receives the old and the new annotation.
 */
package com.zaltero.uiextensions.annots;

public interface AnnotEventListener {

    void onAnnotDeleted(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot);

    void onAnnotAdded(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot);

    void onAnnotModified(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot);

    void onAnnotWillDelete(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot);

    void onAnnotChanged(com.zaltero.sdk.pdf.annots.Annot oldAnnot, com.zaltero.sdk.pdf.annots.Annot newAnnot);

}
