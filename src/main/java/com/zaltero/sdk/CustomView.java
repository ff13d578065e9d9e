/*
 * Page view that hosts an arbitrary Android View in a page slot instead of drawing PDF content.
 * Its width and height are fixed when it is built: they are taken from the view, or from the
 * document viewer when the view has no size yet. measure and _layout pass sizes and bounds on to
 * the hosted view. All scales stay at 1, and drawPage draws nothing.
 */
package com.zaltero.sdk;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

class CustomView extends AbstractPageView{

    View mCustomView = null;
    int width = 0;
    int height = 0;

    protected CustomView(PDFViewCtrl vtrl, DocManager mgr, PageContainer container, View view) {
        super(vtrl, mgr, container);
        if(view != null){
            this.mCustomView = view;
            // A view not yet laid out reports 0, so the viewer's size is used: width 0 in a viewer
            // 1080 wide gives 1080.
            this.width = view.getWidth() == 0 ? mDocViewer.getWidth() : mCustomView.getWidth();
            this.height = view.getHeight() == 0 ? mDocViewer.getHeight() : mCustomView.getHeight();
        }
    }

    @Override
    protected void measure(int width, int height) {
        // The page rect changes only on the first measure or when the size changes, but the hosted
        // view is measured on every call.
        if (!mIsMeasured ||
                ((mRect.width() != width) || (mRect.height() != height))) {

            mRect.right = mRect.left + width;
            mRect.bottom = mRect.top + height;

            mDispScale = 1.0f;
            if (!mIsMeasured)
                mIsMeasured = true;

        }
        if(mCustomView == null)
            return;
        mCustomView.measure(width,height);
    }

    @Override
    protected void _layout(int left, int top, int right, int bottom, boolean changed, boolean forceLayout, Event.Callback clt) {
        mRect.set(left, top, right, bottom);

        // Blank pages keep the new rect but do not lay out the view.
        if (mIsBlank) return;

        if(mCustomView == null)
            return;
        // Only INVISIBLE is switched to VISIBLE; a GONE view stays GONE.
        if (mCustomView.getVisibility() == View.INVISIBLE)
            mCustomView.setVisibility(View.VISIBLE);
        mCustomView.layout(left, top, right, bottom);
    }

    @Override
    protected Point getReflowParseSize() {
        return null;
    }

    @Override
    protected void drawPage(Canvas canvas) {

    }
    @Override
    protected Point calculateMatchSize() {
        // Returns the size fixed at construction, ignoring the PDF and page sizes passed to
        // setPage.
        return new Point(width,height);
    }

    @Override
    protected float calculateMatchScale() {
        return 1.0f;
    }

    @Override
    protected void setPage(int index, PointF pdfSize, PointF pageSize) {
        mIsBlank = false;
        mPdfPageSize.set(pdfSize);
        mPageSize.set(pageSize);
        mMatchScale = calculateMatchScale();
        mMatchSize = calculateMatchSize();
        mDispScale = 1.0f;
    }

    @Override
    public int getHeight() {
        // Reports the construction-time size even after measure sets a different rect.
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    protected void onParentSizeChanged() {
        if (mIsBlank) return;

        mMatchScale = calculateMatchScale();
        mMatchSize = calculateMatchSize();
        mDispScale = 1.0f;
    }

    @Override
    protected void onDaynightModeChanged() {

    }

}
