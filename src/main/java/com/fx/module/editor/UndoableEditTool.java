/*
 * Base for image edit undo items that will not apply a change while the image it targets is
 * selected. In that case undo and redo close the current tool, return false, and ask the document
 * manager to repeat the same operation after 200 ms. Subclasses apply their change only when the
 * base returns true.
 */
package com.fx.module.editor;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.objects.PDFStream;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

abstract class UndoableEditTool extends BaseEditUndoItem {

    /**
     * Index of the target graphics object; it stays -1 until a subclass sets it.
     */
    int objectIndex = -1;
    Matrix2D matrix;
    PDFStream stream;

    public UndoableEditTool(PDFViewCtrl pdfViewCtrl, EditToolHandler toolHandler) {
        super(pdfViewCtrl, toolHandler);
    }

    @Override
    public boolean redo() {
        EditorElement currentObject = toolHandler.currentObject;
        if (currentObject instanceof ImageElement) {
            int index = ((ImageElement) currentObject).getObjectIndex();
            if (index == objectIndex) {
                toolHandler.dismissCurrentTool();
                AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().redo();
                    }
                }, 200);
                // Returning false keeps the subclass from applying the change now; the delayed
                // document-manager redo tries again after the tool is dismissed.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean undo() {
        EditorElement currentObject = toolHandler.currentObject;
        if (currentObject instanceof ImageElement) {
            int index = ((ImageElement) currentObject).getObjectIndex();
            if (index == objectIndex) {
                toolHandler.dismissCurrentTool();
                AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().undo();
                    }
                }, 200);
                // As with redo, false defers the work to the delayed document-manager undo.
                return false;
            }
        }
        return true;
    }
}
