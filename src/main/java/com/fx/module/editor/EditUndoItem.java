/*
 * Undo record that passes undo and redo to the tool handler with the stored page index and always
 * reports success.
 */
package com.fx.module.editor;

import com.zaltero.sdk.PDFViewCtrl;

class EditUndoItem extends BaseEditUndoItem {
    private static final long serialVersionUID = 1L;

    public EditUndoItem(PDFViewCtrl pdfViewCtrl, EditToolHandler toolHandler) {
        super(pdfViewCtrl, toolHandler);
    }

    @Override
    public boolean redo() {
        toolHandler.redo(mPageIndex);
        return true;
    }

    @Override
    public boolean undo() {
        toolHandler.undo(mPageIndex);
        return true;
    }

}
