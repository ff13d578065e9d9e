/*
 * Base undo record for editor edits, storing the view control in the inherited mPdfViewCtrl and
 * the tool handler subclasses replay through.
 */
package com.fx.module.editor;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotUndoItem;

abstract class BaseEditUndoItem extends AnnotUndoItem {
    private static final long serialVersionUID = 1L;
    protected EditToolHandler toolHandler;

    BaseEditUndoItem(PDFViewCtrl pdfViewCtrl, EditToolHandler toolHandler) {
        this.mPdfViewCtrl = pdfViewCtrl;
        this.toolHandler = toolHandler;
    }

}
