package com.zaltero.uiextensions.annots.textmarkup;

import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;

import java.util.ArrayList;

/**
 * A run of selected text on one page: its character range, its text and the rectangles (PDF
 * coordinates) it covers. A text markup or caret content hands one out to say which text it marks.
 */
public class TextSelector {
    private final PDFViewCtrl mPdfViewCtrl;
    private int mPageIndex = -1;
    private int mStart = -1;
    private int mEnd = -1;
    private String mText = "";
    private final ArrayList<RectF> mRects = new ArrayList<>();

    public TextSelector(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mPdfViewCtrl;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    /** Sets the character range [start, end]; start and end may come in either order. */
    public void setRange(int start, int end) {
        mStart = Math.min(start, end);
        mEnd = Math.max(start, end);
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    public String getText() {
        return mText;
    }

    public void addRect(RectF rect) {
        if (rect != null) mRects.add(new RectF(rect));
    }

    public ArrayList<RectF> getRectFList() {
        return mRects;
    }

    /** The smallest rectangle holding all the selected rectangles (empty when nothing is selected). */
    public RectF getBbox() {
        RectF box = new RectF();
        boolean first = true;
        for (RectF r : mRects) {
            if (first) {
                box.set(r);
                first = false;
            } else {
                box.left = Math.min(box.left, r.left);
                box.right = Math.max(box.right, r.right);
                box.top = Math.max(box.top, r.top);
                box.bottom = Math.min(box.bottom, r.bottom);
            }
        }
        return box;
    }

    public void clear() {
        mPageIndex = -1;
        mStart = -1;
        mEnd = -1;
        mText = "";
        mRects.clear();
    }
}
