/*
 * Undo and redo entry for an image edit. It applies either a stored matrix or a replacement image
 * stream to the graphics object at objectIndex on page mPageIndex. The operation field chooses the
 * kind of change, and the redo or undo pair of matrix and stream fields supplies the values. undo
 * and redo first ask UndoableEditTool whether to go ahead, then call applyChange, which queues an
 * EditAnnotTask on the viewer and repaints the affected area once that task succeeds.
 */
package com.fx.module.editor;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.ImageObject;
import com.zaltero.sdk.pdf.objects.PDFStream;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

class ImageReplaceTool extends UndoableEditTool {
    /**
     * applyChange reads only the matrix pair when operation is 0 and only the stream pair when
     * operation is 1.
     */
    Matrix2D redoMatrix;
    Matrix2D undoMatrix;
    int operation;
    PDFStream redoStream;
    PDFStream undoStream;

    public ImageReplaceTool(PDFViewCtrl pdfViewCtrl, EditToolHandler toolHandler) {
        super(pdfViewCtrl, toolHandler);
    }

    /**
     * Returns true as soon as the task is queued, before it has run. Returns false when the object
     * is missing or not an image, when operation is neither 0 nor 1, when the stream or the
     * created image object is null, or when a PDFException occurs.
     */
    private boolean applyChange(int operation, Matrix2D matrix, PDFStream stream) {
        try {
            final PDFPage pdfPage = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            final GraphicsObject graphicsObject = pdfPage.getGraphicsObject(objectIndex);
            if (graphicsObject != null && graphicsObject.getType() == GraphicsObject.e_TypeImage) {
                if (operation == 0) {
                    // The chosen matrix is stored in the inherited field before the undo item is
                    // built from this object.
                    this.matrix = matrix;
                    // The bounds are captured before the task runs, so the area the image leaves
                    // can also be repainted.
                    final RectF originalRect = AppUtil.toRectF(graphicsObject.getRect());
                    GraphicsObjectUndoItem undoItem = new GraphicsObjectUndoItem(2, this, graphicsObject, mPdfViewCtrl);
                    com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(undoItem, new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            if (success) {
                                // Page content is regenerated before repainting so that the
                                // refresh shows the changed object.
                                toolHandler.regenerateContent(pdfPage);
                                if (mPdfViewCtrl.isPageVisible(mPageIndex)) {
                                    try {
                                        RectF rect = AppUtil.toRectF(graphicsObject.getRect());
                                        mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, mPageIndex);
                                        mPdfViewCtrl.refresh(mPageIndex, AppDmUtil.rectFToRect(rect));
                                    } catch (PDFException e) {
                                        e.printStackTrace();
                                    }
                                    // origin and originalRect are the same object, so this
                                    // conversion changes the rectangle refreshed on the next line.
                                    RectF origin = originalRect;
                                    mPdfViewCtrl.convertPdfRectToPageViewRect(origin, origin, mPageIndex);
                                    mPdfViewCtrl.refresh(mPageIndex, AppDmUtil.rectFToRect(originalRect));
                                }
                            }
                        }
                    });
                    mPdfViewCtrl.addTask(task);
                    return true;
                } else if (operation == 1) {
                    this.stream = stream;

                    // The new image is inserted at the old object's position before the old object
                    // is removed, which keeps its place in drawing order. It also takes the old
                    // matrix, so it covers the same area.
                    long position = pdfPage.getGraphicsObjectPosition(graphicsObject);
                    ImageObject imageObject = ImageObject.create(mPdfViewCtrl.getDoc());
                    if (imageObject == null || this.stream == null) return false;

                    imageObject.loadStream(mPdfViewCtrl.getDoc(), stream);
                    imageObject.setMatrix(graphicsObject.getMatrix());
                    pdfPage.insertGraphicsObject(position, imageObject);
                    pdfPage.removeGraphicsObject(graphicsObject);
                    // After the swap, the new object's index is passed to the handler together
                    // with mNM.
                    int index = pdfPage.getGraphicsObjectIndex(imageObject);
                    toolHandler.updateUndoIndex(index, mNM);
                    GraphicsObjectUndoItem undoItem = new GraphicsObjectUndoItem(2, this, imageObject, mPdfViewCtrl);
                    com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(undoItem, new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            if (success) {
                                toolHandler.regenerateContent(pdfPage);
                                if (mPdfViewCtrl.isPageVisible(mPageIndex)) {
                                    try {
                                        RectF rect = AppUtil.toRectF(imageObject.getRect());
                                        mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, mPageIndex);
                                        mPdfViewCtrl.refresh(mPageIndex, AppDmUtil.rectFToRect(rect));
                                    } catch (PDFException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    // Only the new image's bounds are repainted here; the old object's rectangle
                    // is not captured.
                    mPdfViewCtrl.addTask(task);

                    return true;
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean redo() {
        // The base class declines when the target image is currently selected. In that case it
        // schedules a fresh redo itself, and nothing is applied here.
        if (!super.redo()) return false;
        return applyChange(operation, redoMatrix, redoStream);
    }

    @Override
    public boolean undo() {
        if (!super.undo()) return false;
        return applyChange(operation, undoMatrix, undoStream);
    }
}
