/*
 * Undo item for placing an eSign signature: redo adds a screen annotation at the stored box on the
 * stored page, and undo looks that annotation up by its name and deletes it. Each direction wraps
 * the annotation in an EsignScreenAnnot and queues an EditAnnotTask on the view. Only when the
 * task reports success does its callback update SignatureManager, refresh the eSign tool's
 * apply-all state and redraw the annotation's area if its page is visible. Both methods return
 * before the task runs, so their result does not depend on the task's outcome.
 */
package com.fx.module.esign;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

class ESignAnnotAction
        extends ESignUndoItem
{
    public ESignAnnotAction(PDFViewCtrl pdfViewCtrl)
    {
        super(pdfViewCtrl);
    }

    @Override
    public boolean redo()
    {
        try
        {
            // A failure getting the page or adding the annotation lands in the catch below and
            // makes redo return false.
            final Annot annot = AppAnnotUtil.createAnnot(this.mPdfViewCtrl.getDoc().getPage(this.mPageIndex).addAnnot(21, AppUtil.toFxRectF(this.mBBox)), 21);
            EsignScreenAnnot screenAnnot = new EsignScreenAnnot(1, this, (Screen)annot, this.mPdfViewCtrl);
            com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(screenAnnot, new Event.Callback()
            {
                @Override
                public void result(Event event, boolean success)
                {
                    if (success)
                    {
                        // Recording happens only on success, so a failed task leaves
                        // SignatureManager unchanged.
                        SignatureManager.getInstance().recordSignature(ESignAnnotAction.this.mPageIndex, ESignAnnotAction.this.fullSign, ESignAnnotAction.this.createTime, ESignAnnotAction.this.modifyTime);
                        // The tool handler is looked up by its type name and skipped when null.
                        ESignToolHandler toolHandler = (ESignToolHandler)((UIExtensionsManager) ESignAnnotAction.this.mPdfViewCtrl.getUIExtensionsManager()).getToolHandlerByType("Zaltero eSign Tool");
                        if (toolHandler != null) {
                            toolHandler.updateApplyAllEnable();
                        }
                        // Only a visible page is redrawn; the rectangle is converted from PDF
                        // space to page view space in place before the refresh.
                        if (ESignAnnotAction.this.mPdfViewCtrl.isPageVisible(ESignAnnotAction.this.mPageIndex)) {
                            try
                            {
                                RectF rect = AppUtil.toRectF(annot.getRect());
                                ESignAnnotAction.this.mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, ESignAnnotAction.this.mPageIndex);
                                ESignAnnotAction.this.mPdfViewCtrl.refresh(ESignAnnotAction.this.mPageIndex, AppDmUtil.rectFToRect(rect));
                            }
                            catch (PDFException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            this.mPdfViewCtrl.addTask(task);
            return true;
        }
        catch (PDFException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean undo()
    {
        // Deletion runs through a separate EsignAnnotHandler loaded with this item's name, page,
        // times, full-sign flag and box, so the delete task and its callback use that object
        // rather than this undo item.
        final EsignAnnotHandler deleteItem = new EsignAnnotHandler(this.mPdfViewCtrl);
        deleteItem.mNM = this.mNM;
        deleteItem.mPageIndex = this.mPageIndex;
        deleteItem.createTime = this.createTime;
        deleteItem.fullSign = this.fullSign;
        deleteItem.modifyTime = this.modifyTime;
        deleteItem.mBBox = this.mBBox;
        try
        {
            final UIExtensionsManager uiExtensionsManager = (UIExtensionsManager)this.mPdfViewCtrl.getUIExtensionsManager();
            final PDFPage page = this.mPdfViewCtrl.getDoc().getPage(this.mPageIndex);
            // The annotation is found by its name on the stored page; anything that is not a
            // Screen, including no match, makes undo return false.
            Annot annot = uiExtensionsManager.getDocumentManager().getAnnot(page, this.mNM);
            if (!(annot instanceof Screen)) {
                return false;
            }
            // Clears the selection when it is this annotation, before the delete task is queued.
            if (annot == uiExtensionsManager.getDocumentManager().getCurrentAnnot()) {
                uiExtensionsManager.getDocumentManager().setCurrentAnnot(null, false);
            }
            try
            {
                // The rectangle is read now, before the task runs, so the callback can redraw that
                // area afterwards.
                final RectF annotRect = AppUtil.toRectF(annot.getRect());
                EsignScreenAnnot screenAnnot = new EsignScreenAnnot(3, deleteItem, (Screen)annot, this.mPdfViewCtrl);
                com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(screenAnnot, new Event.Callback()
                {
                    @Override
                    public void result(Event event, boolean success)
                    {
                        if (success)
                        {
                            SignatureManager signatureManager = SignatureManager.getInstance();
                            int pageIndex = ESignAnnotAction.this.mPageIndex;
                            ESignUndoItem item = deleteItem;
                            // Removal passes only the page, fullSign and createTime, while
                            // recordSignature also takes modifyTime.
                            signatureManager.removeSignature(pageIndex, item.fullSign, item.createTime);
                            ESignToolHandler toolHandler = (ESignToolHandler)uiExtensionsManager.getToolHandlerByType("Zaltero eSign Tool");
                            if (toolHandler != null) {
                                toolHandler.updateApplyAllEnable();
                            }
                            if (ESignAnnotAction.this.mPdfViewCtrl.isPageVisible(ESignAnnotAction.this.mPageIndex))
                            {
                                RectF viewRect = new RectF();
                                ESignAnnotAction.this.mPdfViewCtrl.convertPdfRectToPageViewRect(annotRect, viewRect, ESignAnnotAction.this.mPageIndex);
                                ESignAnnotAction.this.mPdfViewCtrl.refresh(ESignAnnotAction.this.mPageIndex, AppDmUtil.rectFToRect(viewRect));
                            }
                        }
                    }
                });
                this.mPdfViewCtrl.addTask(task);
            }
            catch (PDFException e)
            {
                e.printStackTrace();
            }
            return true;
        }
        catch (PDFException e)
        {
            // A failure getting the page makes undo return false.
            e.printStackTrace();
        }
        return false;
    }
}
