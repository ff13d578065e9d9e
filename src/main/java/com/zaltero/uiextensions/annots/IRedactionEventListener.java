/*
 * Redaction callbacks: one per annotation with its page, one per document.
 */
package com.zaltero.uiextensions.annots;

public interface IRedactionEventListener {

    void onAnnotApplied(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot);

    void onAnnotsApplied(com.zaltero.sdk.pdf.PDFDoc document);
}
