/*
 * Holds the state shared by line annotation undo items: the handler, the page view, the end points
 * before and after a change, line styles, color, text, author, width, visibility and group unique
 * IDs.
 */
package com.zaltero.uiextensions.annots.line;

import android.graphics.PointF;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotUndoItem;

import java.util.ArrayList;

public abstract class LineUndoItem extends AnnotUndoItem {

    LineAnnotHandler handler;

    PointF startPoint = new PointF();
    PointF endPoint = new PointF();

    PointF prevStartPoint = new PointF();
    PointF prevEndPoint = new PointF();

    int startLineStyle;
    int endLineStyle;

    int color;

    String contents;
    String author;
    /**
     * Starts empty, so redo skips regrouping unless undo filled it.
     */
    ArrayList<String> groupedNMs = new ArrayList<String>();

    boolean visible = true;
    PointF middlePoint = new PointF();
    float lineWidth;

    public LineUndoItem(LineAnnotHandler handler, PDFViewCtrl pdfViewCtrl) {
        this.handler = handler;
        this.mPdfViewCtrl = pdfViewCtrl;
    }
}
