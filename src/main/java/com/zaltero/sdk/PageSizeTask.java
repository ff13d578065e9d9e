/*
 * Works out a page's size in PDF units, its displayed size and a page matrix, holding the
 * task-thread lock for the whole run. A dynamic XFA document takes sizes from the XFA page, other
 * documents from the page's basic info, and in both cases the view's vertical mode swaps width and
 * height. Layout 2 instead parses a reflow page fitted to the view and uses its content height as
 * the display height. Results land in the protected fields and in mStatus and mErr for the caller
 * to read.
 */
package com.zaltero.sdk;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.zaltero.sdk.addon.xfa.XFAPage;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.PageBasicInfo;
import com.zaltero.sdk.pdf.ReflowPage;

class PageSizeTask extends Task {
    protected int mPageIndex;
    private PDFDoc mPdfDoc;
    protected int mPageLayout;
    protected int mPsWidth;
    protected int mPsHeight;
    /**
     * Default until a reflow run replaces it with the view's reflow mode.
     */
    protected int mReflowMode = 1;
    protected boolean mIsContinuous = false;

    protected PointF mPdfPageSize;
    protected PointF mDispPageSize;
    protected Matrix mPageMatrix;

    protected PageSizeTask(DocManager docManager, PDFDoc pdfDoc, int pageIndex, int pageLayout, boolean isContinuous, int psWidth, int psHeight, CallBack callBack) {
        super(callBack);
        this.mDocManager = docManager;

        mPdfDoc = pdfDoc;
        mPageIndex = pageIndex;
        mPageLayout = pageLayout;
        mPsWidth = psWidth;
        mPsHeight = psHeight;

        mIsContinuous = isContinuous;
    }

    @Override
    protected void execute() {
        // Runs only from status 1; success sets 3 and failure -1, and the lock is released in
        // finally on every path.
        if (mStatus != 1) {
            return;
        }
        mStatus = 2;

        try {
            TaskThreadManager.getInstance().lock();
            float pageWidth;
            float pageHeight;
            if (mDocManager.isDynamicXFA()) {
                if (mDocManager.getXFADoc() == null) {
                    throw new PDFException(6);
                }

                XFAPage xfaPage = mDocManager.getXFADoc().getPage(mPageIndex);
                pageWidth = xfaPage.getWidth();
                pageHeight = xfaPage.getHeight();

                if (mDocManager.isPageViewVertical()) {
                    mPdfPageSize = new PointF(pageHeight, pageWidth);
                    mDispPageSize = new PointF(pageHeight, pageWidth);
                } else {
                    mPdfPageSize = new PointF(pageWidth, pageHeight);
                    mDispPageSize = new PointF(pageWidth, pageHeight);
                }

                // Each successful path ends with an identity matrix.
                mPageMatrix = new Matrix();

            } else {
                if (null == mPdfDoc) throw new PDFException(6);

                PageBasicInfo basicInfo = mPdfDoc.getPageBasicInfo(mPageIndex);
                pageWidth = basicInfo.getWidth();
                pageHeight = basicInfo.getHeight();

                // layout 2 is reflow
                if (mPageLayout != 2) {
                    if (mDocManager.isPageViewVertical()) {
                        mPdfPageSize = new PointF(pageHeight, pageWidth);
                        mDispPageSize = new PointF(pageHeight, pageWidth);
                    } else {
                        mPdfPageSize = new PointF(pageWidth, pageHeight);
                        mDispPageSize = new PointF(pageWidth, pageHeight);
                    }

                    mPageMatrix = new Matrix();
                } else {
                    // Reflow keeps the unrotated page size as the PDF size; the display size comes
                    // from the parse below.
                    mPdfPageSize = new PointF(pageWidth, pageHeight);
                    PauseCallback listener = new PauseCallbackImpl(this, mPageLayout, mIsContinuous, false);
                    PDFPage page = getPage(mPdfDoc, mPageIndex, listener);
                    // The pause listener is freed once the page is fetched; a fresh one is made
                    // for parsing.
                    listener.delete();

                    if (null == page) {
                        mErr = 6;
                        mStatus = -1;
                        return;
                    }

                    PDFViewCtrl pdfView = mDocManager.getPDFView();
                    ReflowPage reflowPage = new ReflowPage(page);

                    float zoom = pdfView.getViewStatus().mReflowScale;
                    // The reflow area is the view less 20 in width and 40 in height.
                    float screenHeight = pdfView.getDisplayViewHeight() - 40;
                    float screenWidth = pdfView.getDisplayViewWidth() - 20;

                    float bigger = screenHeight > screenWidth ? screenHeight : screenWidth;
                    float smaller = screenHeight <= screenWidth ? screenHeight : screenWidth;

                    // Matches the shorter screen side to page width and the longer to page height.
                    // Example: a 1080×1920 view gives 1060×1880; a 612×792 page gives
                    // min(1060/612, 1880/792) = 1.732, times 1.2 = 2.078, so at reflow scale 1.0
                    // the zoom is 207 and the line space about 4.16.
                    float paramScale = 1.2f * Math.min(smaller / pageWidth, bigger / pageHeight);
                    if (paramScale < 0.25f) paramScale = 0.25f;

                    reflowPage.setScreenSize(screenWidth, screenHeight);
                    int zoomInt = (int) (zoom * 100 * paramScale);
                    // Zoom is clamped to 25–1000 percent.
                    if (zoomInt < 25) zoomInt = 25;
                    else if (zoomInt > 1000) zoomInt = 1000;
                    reflowPage.setZoom(zoomInt);
                    reflowPage.setLineSpace(2 * paramScale);

                    mReflowMode = pdfView.getReflowMode();
                    reflowPage.setParseFlags(mReflowMode);
                    listener = new PauseCallbackImpl(this, mPageLayout, mIsContinuous, false);
                    try {
                        Progressive progressive = reflowPage.startParse(listener);
                        // 1: to be continued, 2: finished
                        int progressState = 1;
                        while (progressState == 1) {
                            progressState = progressive.resume();
                        }
                        if (progressState == 2) {
                            float contentHeight = reflowPage.getContentHeight();
                            // The displayed height is never shorter than the reflow area, so a
                            // short page still fills the screen.
                            float dispContentHeight = (contentHeight < screenHeight ? screenHeight : contentHeight);
                            mDispPageSize = new PointF(screenWidth, dispContentHeight);
                            mPageMatrix = new Matrix();
                        }
                    } catch (PDFException e) {
                        // Error 9 from parsing falls back to the page fitted to the reflow width,
                        // with 10 added to the height: a 612×792 page at width 1060 gives scale
                        // 1.732 and height about 1381.8. Any other parse error fails the task.
                        if (e.getLastError() == 9) {
                            if (mDocManager.isPageViewVertical()) {
                                mPdfPageSize = new PointF(pageHeight, pageWidth);
                            } else {
                                mPdfPageSize = new PointF(pageWidth, pageHeight);
                            }
                            float scale = screenWidth / mPdfPageSize.x;
                            mDispPageSize = new PointF(screenWidth, mPdfPageSize.y * scale + 10);
                            mPageMatrix = new Matrix();
                            mErr = 0;
                            mStatus = 3;
                            return;
                        }

                        mErr = e.getLastError();
                        mStatus = -1;
                        return;
                    }
                }
            }
            mErr = 0;
            mStatus = 3;
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            TaskThreadManager.getInstance().unlock();
        }
    }

    @Override
    public String toString() {
        return "PageSizeTask";
    }
}
