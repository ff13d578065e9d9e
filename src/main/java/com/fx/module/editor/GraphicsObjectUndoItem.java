/*
 * Undo event that applies one image edit to a page's graphics objects: inserting, removing or
 * re-matrixing a single object. It carries the edit action that produced it. add, delete and
 * modify each cast that action to the type they expect (ImageInsertAction, ImageDeleteAction or
 * ImageReplaceTool) to read the page, position or matrix. All three refuse objects that are not
 * images, and they mark the document modified on success.
 */
package com.fx.module.editor;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.GraphicsObjects;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.uiextensions.UIExtensionsManager;

class GraphicsObjectUndoItem extends com.zaltero.uiextensions.annots.common.EditAnnotEvent {
    /**
     * The page object this event acts on; add inserts this instance and delete removes it.
     */
    GraphicsObject graphicsObject;

    /**
     * type becomes mType; the image actions pass 1 when re-inserting and 3 when removing.
     */
    public GraphicsObjectUndoItem(int type, BaseEditUndoItem editItem, GraphicsObject graphicsObject, PDFViewCtrl pdfViewCtrl) {
        mType = type;
        this.mUndoItem = editItem;
        this.graphicsObject = graphicsObject;
        mPdfViewCtrl = pdfViewCtrl;
    }

    /** Whether the object is an image (type 3); false when the engine cannot tell. */
    private boolean isImage() {
        try {
            return graphicsObject != null && graphicsObject.getType() == 3;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean add() {//add
        if (!isImage()) {
            return false;
        }
        // The undo item must be an ImageInsertAction here; any other type throws
        // ClassCastException, which the PDFException handler does not catch.
        ImageInsertAction insertAction = (ImageInsertAction) this.mUndoItem;
        try {
            GraphicsObjects objects = mPdfViewCtrl.getDoc().getPage(insertAction.mPageIndex);
            // The saved matrix is applied before insertion, so the bounding box stored afterwards
            // reflects the final placement.
            graphicsObject.transform(insertAction.matrix, true);
            int index = insertAction.objectIndex;
            long position;
            // objectIndex picks the insertion point. -1, or an index at or past the end, uses the
            // last object's position. 0 uses position 0. Otherwise the position of the object at
            // index - 1 is used. With 8 objects, index 5 uses object 4's position and index 12
            // uses the last.
            if (index == -1) {
                position = objects.getLastGraphicsObjectPosition(0);
            } else if (index == 0) {
                position = 0;
            } else {
                if (index >= objects.getGraphicsObjectCount()) {
                    position = objects.getLastGraphicsObjectPosition(0);
                } else {
                    position = objects.getGraphicsObjectPosition(objects.getGraphicsObject(index - 1));
                }
            }
            objects.insertGraphicsObject(position, graphicsObject);
            insertAction.mBBox = (com.zaltero.uiextensions.utils.AppUtil.toRectF(graphicsObject.getRect()));
            ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager())
                    .getDocumentManager().setDocModified(true);
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean delete() {//delete
        if (!isImage()) {
            return false;
        }
        try {
            ImageDeleteAction imageDelete = (ImageDeleteAction) this.mUndoItem;
            GraphicsObjects objects = mPdfViewCtrl.getDoc().getPage(imageDelete.mPageIndex);
            objects.removeGraphicsObject(graphicsObject);
            ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().setDocModified(true);
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean modify() {//modify
        if (!isImage()) {
            return false;
        }
        try {
            // The matrix is applied only when operation is 0; the document is marked modified in
            // either case.
            ImageReplaceTool insertAction = (ImageReplaceTool) this.mUndoItem;
            if (insertAction.operation == 0) {
                graphicsObject.setMatrix(insertAction.matrix);
            }
            ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().setDocModified(true);
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }
}
