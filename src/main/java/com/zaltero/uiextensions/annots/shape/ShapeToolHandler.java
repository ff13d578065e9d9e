package com.zaltero.uiextensions.annots.shape;

import android.content.Context;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotToolHandler;

/** Rectangle (tool 203, a square annotation) and oval (204, a circle): dragged from corner to corner. */
public class ShapeToolHandler extends AnnotToolHandler {
    private final int mAnnotType;

    public ShapeToolHandler(Context context, PDFViewCtrl pdfViewCtrl, String type, int toolType, int annotType) {
        super(context, pdfViewCtrl, type, toolType, 0xFFE53935);
        mAnnotType = annotType;
    }

    @Override
    protected void onFinished() {
        if (!isTap()) addAnnot(new ToolContent(mAnnotType, getPdfBox()));
    }
}
