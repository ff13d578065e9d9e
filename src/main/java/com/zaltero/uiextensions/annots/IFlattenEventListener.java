package com.zaltero.uiextensions.annots;

/**
 * Flattening of annotations into page content. Every callback has an empty body, so a listener
 * overrides only the ones it needs (and may call super).
 */
public abstract class IFlattenEventListener {

    public void onAnnotFlattened(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot) {
    }

    public void onAnnotWillFlatten(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot) {
    }

    public void onAnnotsFlattened(com.zaltero.sdk.pdf.PDFDoc doc) {
    }

    public void onAnnotsWillFlatten(com.zaltero.sdk.pdf.PDFDoc doc) {
    }
}
