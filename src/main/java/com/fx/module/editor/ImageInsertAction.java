/*
 * Undo step for an image that was inserted into a page, mirroring ImageDeleteAction. Redo
 * recreates the image from the saved stream and reinserts it through a GraphicsObjectUndoItem that
 * holds this action, so add reads this action's matrix, page and object index. Undo removes the
 * image found at objectIndex. Each step is queued as an EditAnnotTask whose callback updates the
 * tool handler, regenerates the page content and redraws the area when the page is visible.
 */
package com.fx.module.editor;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.ImageObject;
import com.zaltero.uiextensions.annots.common.EditAnnotTask;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

class ImageInsertAction extends UndoableEditTool {
    public ImageInsertAction(PDFViewCtrl pdfViewCtrl, EditToolHandler toolHandler) {
        super(pdfViewCtrl, toolHandler);
    }

    @Override
    public boolean redo() {
        // Nothing happens when the base class refuses the redo.
        if (!super.redo()) return false;
        try {
            // Each redo creates a new ImageObject and loads the saved stream into it; with no
            // stream it stays empty.
            final ImageObject image = ImageObject.create(mPdfViewCtrl.getDoc());
            if (image == null) return false;
            if (stream != null) {
                image.loadStream(mPdfViewCtrl.getDoc(), stream);
            }
            // Passing this action as the undo item lets add transform the image by matrix and
            // place it at objectIndex.
            GraphicsObjectUndoItem undoItem = new GraphicsObjectUndoItem(1, this, image, mPdfViewCtrl);
            EditAnnotTask task = new EditAnnotTask(undoItem, new Event.Callback() {
                @Override
                public void result(Event event, boolean success) {
                    if (success) {
                        try {
                            PDFPage page = mPdfViewCtrl.getDoc().getPage(mPageIndex);
                            // The index where the image actually landed is reported with mNM,
                            // because an objectIndex of -1 or past the end places it after the
                            // last object.
                            int position = page.getGraphicsObjectIndex(image);
                            toolHandler.updateUndoIndex(position, mNM);
                            toolHandler.regenerateContent(page);
                            if (mPdfViewCtrl.isPageVisible(mPageIndex)) {
                                // The redraw area comes from the image's bounds after insertion
                                // applied its matrix.
                                RectF rectF = AppUtil.toRectF(image.getRect());
                                mPdfViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, mPageIndex);
                                mPdfViewCtrl.refresh(mPageIndex, AppDmUtil.rectFToRect(rectF));
                            }
                        } catch (PDFException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mPdfViewCtrl.addTask(task);
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) return false;

        // The helper delete action needs only page and index; GraphicsObjectUndoItem.delete reads
        // the page index from it.
        final ImageDeleteAction imageDelete = new ImageDeleteAction(mPdfViewCtrl, toolHandler);
        imageDelete.mPageIndex = mPageIndex;
        imageDelete.objectIndex = objectIndex;
        try {
            final PDFPage page = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            GraphicsObject image = page.getGraphicsObject(objectIndex);
            // Returns false without queuing when no image sits at objectIndex.
            if (image == null || image.getType() != 3) return false;
            // Bounds are captured before the task removes the image, so the vacated area can still
            // be redrawn.
            final RectF bbox = AppUtil.toRectF(image.getRect());
            GraphicsObjectUndoItem undoItem = new GraphicsObjectUndoItem(3, imageDelete, image, mPdfViewCtrl);
            EditAnnotTask task = new EditAnnotTask(undoItem, new Event.Callback() {
                @Override
                public void result(Event event, boolean success) {
                    if (success) {
                        // changeUuidIndex is told the removed index before the page content is
                        // regenerated.
                        toolHandler.changeUuidIndex(objectIndex);
                        toolHandler.regenerateContent(page);
                        if (mPdfViewCtrl.isPageVisible(mPageIndex)) {
                            RectF rectF = new RectF();
                            mPdfViewCtrl.convertPdfRectToPageViewRect(bbox, rectF, mPageIndex);
                            mPdfViewCtrl.refresh(mPageIndex, AppDmUtil.rectFToRect(rectF));
                        }
                    }
                }
            });
            mPdfViewCtrl.addTask(task);
        } catch (PDFException e) {
            e.printStackTrace();
        }

        // Returns true once the step is dispatched, whatever the task's outcome.
        return true;
    }
}
