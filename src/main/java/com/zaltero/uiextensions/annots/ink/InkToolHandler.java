/*
 * Turns each finished finger stroke, which the base tool handler collects as page-view points,
 * into one Ink annotation. onFinished converts the points to PDF space, measures their bounding
 * box and fills an InkCreateUndoItem with the tool's color, opacity and line width. It then
 * creates the annotation and hands it to InkAnnotHandler, which records the undo step and redraws.
 * onDraw previews the stroke in progress.
 */
package com.zaltero.uiextensions.annots.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.uiextensions.annots.AnnotToolHandler;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;

/** Pencil (tool 200): each stroke of the finger becomes an ink drawing, with an undo step. */
public class InkToolHandler extends AnnotToolHandler {
    public static final String TYPE = "Ink Tool";

    private final InkAnnotHandler mAnnotHandler;

    public InkToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context, pdfViewCtrl, TYPE, 200, 0xFF1565C0);
        mAnnotHandler = new InkAnnotHandler(pdfViewCtrl);
    }

    @Override
    protected void onFinished() {
        // A stroke of fewer than two points, such as a tap, adds nothing.
        if (mPoints.size() < 2) return;
        ArrayList<PointF> stroke = new ArrayList<>();
        RectF box = null;
        for (PointF point : mPoints) {
            PointF pdf = toPdf(point);
            stroke.add(pdf);
            // Example: PDF points (10, 50) and (30, 20) give a RectF with left 10, top 20, right
            // 30 and bottom 50; the swap below stores it as (10, 50, 30, 20).
            if (box == null) box = new RectF(pdf.x, pdf.y, pdf.x, pdf.y);
            else box.union(pdf.x, pdf.y);
        }
        InkCreateUndoItem undoItem = new InkCreateUndoItem(mAnnotHandler, mPdfViewCtrl);
        undoItem.mPageIndex = mPageIndex;
        // A fresh random unique name lets the undo steps find this annotation later.
        undoItem.mNM = AppDmUtil.randomUUID(null);
        undoItem.color = mProperty.color;
        // The property holds opacity as a percentage and the undo item holds it as a fraction: 60
        // becomes 0.6.
        undoItem.mOpacity = mProperty.opacity / 100f;
        undoItem.pointLists = new ArrayList<>();
        undoItem.pointLists.add(stroke);
        undoItem.strokeWidths = new ArrayList<>();
        undoItem.strokeWidths.add(mProperty.lineWidth);
        // PDF boxes keep the top above the bottom
        undoItem.mBBox = new RectF(box.left, box.bottom, box.right, box.top);
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            Ink annot = (Ink) AppAnnotUtil.createAnnot(page.addAnnot(Annot.e_Ink, AppUtil.toFxRectF(undoItem.mBBox)), Annot.e_Ink);
            // addUndo and refresh are both true: the handler records the undo item and redraws the
            // area.
            mAnnotHandler.addInkAnnot(mPageIndex, annot, undoItem, true, true, null);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /** Draws the stroke so far. */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Draws only on the page being drawn on, and only once the stroke has two points.
        if (pageIndex != mPageIndex || mPoints.size() < 2) return;
        Path path = new Path();
        for (PointF point : mPoints) {
            PointF display = new PointF();
            mPdfViewCtrl.convertPageViewPtToDisplayViewPt(point, display, pageIndex);
            if (path.isEmpty()) path.moveTo(display.x, display.y);
            else path.lineTo(display.x, display.y);
        }
        mPaint.setColor(mProperty.color);
        mPaint.setStrokeWidth(mProperty.lineWidth);
        canvas.drawPath(path, mPaint);
    }
}
