/*
 * Turns a finished drag into a line annotation. The first and last touch points become its start
 * and end in PDF coordinates. These points, the tool's color, opacity and width, and its fixed
 * ending style go into a LineAddUndoItem. The annotation is created in the drag's PDF box and
 * filled by LineAnnotHandler, which records the undo step. While dragging, onDraw draws a straight
 * segment between the same two points.
 */
package com.zaltero.uiextensions.annots.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.uiextensions.annots.AnnotToolHandler;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;

/** Line (tool 205) and arrow (206, an open arrow at its end): dragged from its start to its end. */
public class LineToolHandler extends AnnotToolHandler {
    private final LineAnnotHandler mAnnotHandler;
    /**
     * Given to addAnnot for each line; addAnnot does not write it when it is none.
     */
    private final int mEndLineStyle;

    public LineToolHandler(Context context, PDFViewCtrl pdfViewCtrl, String type, int toolType, int endLineStyle) {
        super(context, pdfViewCtrl, type, toolType, 0xFF6A1B9A);
        mAnnotHandler = new LineAnnotHandler(pdfViewCtrl);
        mEndLineStyle = endLineStyle;
    }

    @Override
    protected void onFinished() {
        // A tap has no length, so it adds nothing.
        if (isTap()) return;
        LineAddUndoItem undoItem = new LineAddUndoItem(mAnnotHandler, mPdfViewCtrl);
        undoItem.mPageIndex = mPageIndex;
        // A fresh unique name lets undo and redo find this annotation again.
        undoItem.mNM = AppDmUtil.randomUUID(null);
        undoItem.startPoint.set(toPdf(mPoints.get(0)));
        undoItem.endPoint.set(toPdf(mPoints.get(mPoints.size() - 1)));
        undoItem.endLineStyle = mEndLineStyle;
        undoItem.color = mProperty.color;
        // The property holds a percentage and the annotation takes 0..1, so 60 becomes 0.6.
        undoItem.mOpacity = mProperty.opacity / 100f;
        undoItem.lineWidth = mProperty.lineWidth;
        undoItem.mBBox = getPdfBox();
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mPageIndex);
            Line annot = (Line) AppAnnotUtil.createAnnot(page.addAnnot(Annot.e_Line, AppUtil.toFxRectF(undoItem.mBBox)), Annot.e_Line);
            // addUndo is true because this is the user's own action, so the step goes on the undo
            // stack.
            mAnnotHandler.addAnnot(mPageIndex, annot, undoItem, true, null);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /** Draws the line so far. */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // A segment needs two points, and it is drawn only on the page where the drag began.
        if (pageIndex != mPageIndex || mPoints.size() < 2) return;
        PointF start = new PointF(), end = new PointF();
        // Touch points are kept in page-view coordinates and converted to display coordinates for
        // the canvas.
        mPdfViewCtrl.convertPageViewPtToDisplayViewPt(mPoints.get(0), start, pageIndex);
        mPdfViewCtrl.convertPageViewPtToDisplayViewPt(mPoints.get(mPoints.size() - 1), end, pageIndex);
        mPaint.setColor(mProperty.color);
        mPaint.setStrokeWidth(mProperty.lineWidth);
        canvas.drawLine(start.x, start.y, end.x, end.y, mPaint);
    }
}
