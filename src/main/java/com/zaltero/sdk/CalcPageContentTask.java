/*
 * Computes the bounding box of one page's content under the TaskThreadManager lock and stores it
 * in mCropRect. Status must be 1 for execute to run. If the calculation gives an all-zero box, the
 * full page rectangle is kept instead.
 */
package com.zaltero.sdk;

import android.graphics.RectF;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

class CalcPageContentTask extends Task {

    private PDFDoc mPdfDoc;
    private int mCropMode;

    protected RectF mCropRect;
    protected int mPageIndex;

    public CalcPageContentTask(DocManager docManager, PDFDoc doc, int pageIndex, int mode, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        mPdfDoc = doc;
        mPageIndex = pageIndex;
        mCropMode = mode;
    }

    @Override
    protected void execute() {
        if (mStatus != 1)
            return;
        mStatus = 2;
        // Always assigned, even on failure, in which case it holds an empty rectangle or the page
        // bounds.
        mCropRect = getPageContentRect();
    }

    private RectF getPageContentRect() {
        TaskThreadManager.getInstance().lock();
        RectF rectF = new RectF();
        PDFPage pdfPage;
        try {
            if (null == mPdfDoc) {
                // Raised so that the catch below records error 6 and status -1.
                throw new PDFException(6);
            }
            pdfPage = getPage(mPdfDoc, mPageIndex, null);
            if (pdfPage.isEmpty()) {
                mErr = 4;
                mStatus = -1;
                return rectF;
            }

            // Starts with the whole page, with top = height and bottom = 0, so top is greater than
            // bottom in page coordinates.
            rectF.set(0f, pdfPage.getHeight(), pdfPage.getWidth(), 0f);
            com.zaltero.sdk.common.fxcrt.RectF contentBox = pdfPage.calcContentBBox(mCropMode);
            float left = contentBox.getLeft();
            float right = contentBox.getRight();
            float top = contentBox.getTop();
            float bottom = contentBox.getBottom();
            // An all-zero box counts as no result: for a 612 × 792 page the rectangle stays (0,
            // 792, 612, 0).
            if (left != 0.f || right != 0.f || top != 0.f || bottom != 0.f) {
                rectF.set(new RectF(left, top, right, bottom));
            }
            mErr = 0;
            mStatus = 3;
            pdfPage.delete();
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            TaskThreadManager.getInstance().unlock();
        }
        return rectF;
    }

}
