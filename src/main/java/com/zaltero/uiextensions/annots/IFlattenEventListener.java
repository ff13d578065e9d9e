package com.zaltero.uiextensions.annots;

public interface IFlattenEventListener {

    void onAnnotFlattened(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot);

    void onAnnotWillFlatten(com.zaltero.sdk.pdf.PDFPage page, com.zaltero.sdk.pdf.annots.Annot annot);

    void onAnnotsFlattened(com.zaltero.sdk.pdf.PDFDoc doc);

    void onAnnotsWillFlatten(com.zaltero.sdk.pdf.PDFDoc doc);
}
