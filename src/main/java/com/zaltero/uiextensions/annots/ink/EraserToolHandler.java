/*
 * Erases as the finger moves. Each down or move event becomes a PDF point, the annotation under it
 * is looked up on the page, and it is removed through the document manager only when it is ink.
 * Other annotation types under the finger are left in place.
 */
package com.zaltero.uiextensions.annots.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.annots.AnnotToolHandler;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;

/** The eraser (tool 202): a finger moved over ink drawings removes the ones it touches (with undo). */
public class EraserToolHandler extends AnnotToolHandler {
    public static final String TYPE = "Eraser Tool";

    public EraserToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context, pdfViewCtrl, TYPE, 202, 0);
    }

    /** Builds the eraser's toolbar tool. */
    public void initUiElements() {
        getToolItem();
    }

    /** The eraser has no property bar of its own to rebuild. */
    public void resetPropertyBar() {
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // Up events are consumed without erasing; any other action, such as cancel, is reported
        // unhandled.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) return action == MotionEvent.ACTION_UP;
        // A negative page index means the touch is not on a page.
        if (pageIndex < 0) return false;
        // The point goes from the event to page-view space, then to PDF space in place.
        PointF point = AppAnnotUtil.getPageViewPoint(mPdfViewCtrl, pageIndex, motionEvent);
        mPdfViewCtrl.convertPageViewPtToPdfPt(point, point, pageIndex);
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(pageIndex);
            Annot annot = AppAnnotUtil.createAnnot(page.getAnnotAtPoint(AppUtil.toFxPointF(point), 4));
            if (annot != null && annot.getType() == Annot.e_Ink) {
                getUIExtensionsManager().getDocumentManager().removeAnnot(annot, true, null);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        // Down and move events are consumed even when nothing was removed or the lookup failed.
        return true;
    }

    @Override
    protected void onFinished() {
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }
}
