/*
 * Lays out and scales a single page view for facing-page display, where two pages share the usable
 * container width. The fit scale, mMatchScale, comes from the container or screen size. In
 * continuous mode it uses the document's widest and tallest pages; otherwise it uses this page's
 * own size. mMatchSize is the page size times that scale, and a zoom mode's factor is the ratio
 * between that mode's fit and the match scale. setPage and onParentSizeChanged recompute the scale
 * first and the size second, because the size reads the scale.
 */
package com.zaltero.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

class FacingModePageView extends PanelPageView {
    /**
     * Layout mode 4 selects mTypeset 5; every other mode selects 4.
     */
    protected FacingModePageView(PDFViewCtrl pdfViewCtrl, DocManager docManager,
            PageContainer pageContainer) {
        super(pdfViewCtrl, docManager, pageContainer);
        if (pdfViewCtrl.getPageLayoutMode() == 4)
            mTypeset = 5;
        else
            mTypeset = 4;
    }

    /**
     * For continuous mode, minFactor0 fits the widest page into half the usable width and the full
     * height, and minFactor1 does the same for the tallest page. Modes 1 and 2 return the pure
     * width or height fit divided by the combined one. Example: a widest page of 490 by 1000 in a
     * 1000 by 800 container with spacing 20 gives a width fit of 980/2/490 = 1.0, minFactor0 = 0.8
     * and a zoom factor of 1.25.
     */
    private float calculateContinueZoomFactor(int zoomMode) {
        PointF maxPageWidth = mDocManager.getMaxWidthSize();
        PointF maxPageHeight = mDocManager.getMaxHeightSize();
        float minFactor0 = Math.min(
                (mPageContainer.getWidth() - mPageContainer.getPageSpace())
                        / 2f / maxPageWidth.x, mPageContainer.getHeight() / maxPageWidth.y);
        float minFactor1 = Math.min(
                (mPageContainer.getWidth() - mPageContainer.getPageSpace())
                        / 2f / maxPageHeight.x, mPageContainer.getHeight() / maxPageHeight.y);
        float minFactor = Math.min(minFactor0, minFactor1);
        float zoomFactor = 1f;
        float modeRatio = 1f;

        switch (zoomMode) {
        case 0:
            zoomFactor = 1f * mPageContainer.getMinZoomScale();
            break;
        case 1: {
            float modefactor = minFactor0;
            float modefactormax = (mPageContainer.getWidth() - mPageContainer.getPageSpace())
                    / 2f / maxPageWidth.x;
            // modeRatio compares the combined fit with the previous mMatchScale, so mMatchSize is
            // rescaled from its old value rather than recomputed from the page size.
            modeRatio = modefactor / mMatchScale;
            mMatchScale = modefactormax;
            zoomFactor = modefactormax / modefactor;
            break;
        }
        case 2: {
            float modefactor = minFactor1;
            float modefactormax = mPageContainer.getHeight() / maxPageHeight.y;
            modeRatio = modefactor / mMatchScale;
            mMatchScale = modefactormax;
            zoomFactor = modefactormax / modefactor;
            break;
        }
        // modefactormax equals minFactor here, so the zoom factor is always 1 and only mMatchScale
        // and mMatchSize change.
        case 3: {
            float modefactor = minFactor;
            float modefactormax = Math.min(minFactor0, minFactor1);
            modeRatio = modefactormax / mMatchScale;
            mMatchScale = modefactormax;
            zoomFactor = modefactormax / modefactor;
            break;
        }
        default:
            break;
        }

        Point ptTmp = new Point((int) (mMatchSize.x * modeRatio),
                (int) (mMatchSize.y * modeRatio));

        mMatchSize = ptTmp;
        // If the rescaled size is zero or negative, the facing calculation is used instead, and
        // its result is not stored in mStatus.mScale.
        if (ptTmp.x <= 0 || ptTmp.y <= 0) {
            zoomFactor = calculateFacingZoomFactor(zoomMode);
            ptTmp = new Point((int) (mMatchSize.x * zoomFactor),
                    (int) (mMatchSize.y * zoomFactor));
            mMatchSize = ptTmp;
            return zoomFactor;
        }

        // Only this path records the factor in the container status.
        mPageContainer.mStatus.mScale = zoomFactor;
        return zoomFactor;
    }

    /**
     * The viewer's zoom mode picks a fit by the widest page's width or by the tallest page's
     * height. Any other mode falls back to mCustomMinZoomMode, then to a screen-based fit taking
     * the smaller of the width and height scales.
     */
    private float calculateContinuousMatchScale() {
        int zoomMode = mDocViewer.getViewStatus().mZoomMode;
        PointF maxPageWidth = mDocManager.getMaxWidthSize();
        PointF maxPageHeight = mDocManager.getMaxHeightSize();
        float pageWidth = maxPageWidth.x;
        float pageHeight = maxPageHeight.y;
        float matchScale = 1;
        Point matchSize = null;
        if (zoomMode == 1) {
            matchScale = (mPageContainer.getWidth() - mPageContainer
                    .getPageSpace()) / 2f / pageWidth;
        } else if (zoomMode == 2) {
            matchScale = mPageContainer.getHeight() / pageHeight;
        } else {
            if (mDocViewer.getViewStatus().mCustomMinZoomMode == 1) {
                matchScale = (mPageContainer.getWidth() - mPageContainer
                        .getPageSpace()) / 2f / pageWidth;
            } else if (mDocViewer.getViewStatus().mCustomMinZoomMode == 2) {
                matchScale = mPageContainer.getHeight() / pageHeight;
            } else {
                matchScale = Math
                        .min((mDocViewer.getScreenWidth() - mPageContainer
                                .getPageSpace()) / 2f / pageWidth, mDocViewer
                                .getScreenHeight() / pageHeight);
            }
        }
        matchSize = new Point((int) (mPageSize.x * matchScale),
                (int) (mPageSize.y * matchScale));

        // A non-positive trial size, from a zero or negative scale or page size, switches to this
        // page's own fit.
        if (matchSize.x <= 0 || matchSize.y <= 0) {
            return calculateFacingMatchScale();
        }
        return matchScale;
    }

    /**
     * Makes the same choices as the continuous version but measures against this page's mPageSize.
     * Its last fallback divides by the raw screen height instead of getScreenHeight.
     */
    private float calculateFacingMatchScale() {
        int zoomMode = mDocViewer.getViewStatus().mZoomMode;
        float pageWidth = mPageSize.x;
        float pageHeight = mPageSize.y;
        if (zoomMode == 1) {
            return (mPageContainer.getWidth() - mPageContainer.getPageSpace())
                    / 2f / pageWidth;
        } else if (zoomMode == 2) {
            return mPageContainer.getHeight() / pageHeight;
        }
        if (mDocViewer.getViewStatus().mCustomMinZoomMode == 1) {
            return (mPageContainer.getWidth() - mPageContainer
                    .getPageSpace()) / 2f / pageWidth;
        } else if (mDocViewer.getViewStatus().mCustomMinZoomMode == 2) {
            return mPageContainer.getHeight() / pageHeight;
        } else {
            return Math
                    .min((mDocViewer.getScreenWidth() - mPageContainer
                            .getPageSpace()) / 2f / pageWidth, mDocViewer
                            .getRawScreenHeight() / pageHeight);
        }
    }

    /**
     * Returns the chosen mode's fit for this page divided by the current match scale; a width fit
     * of 1.0 over a match scale of 0.8 gives 1.25. Mode 0 returns the container's minimum zoom,
     * and unknown modes return 1.
     */
    private float calculateFacingZoomFactor(int zoomMode) {
        float modeRatio = 1f;
        float matchScale = calculateMatchScale();
        float zoomFactor = 1f;

        switch (zoomMode) {
        case 0:
            zoomFactor = 1f * mPageContainer.getMinZoomScale();
            break;
        case 1: {
            modeRatio = (mPageContainer.getWidth()
                    - mPageContainer.getPageSpace())
                    / 2f / mPageSize.x;
            zoomFactor = modeRatio / matchScale;
            break;
        }
        case 2: {
            modeRatio = mPageContainer.getHeight() / mPageSize.y;
            zoomFactor = modeRatio / matchScale;
            break;
        }
        case 3: {
            modeRatio = Math.min((mPageContainer.getWidth()
                            - mPageContainer.getPageSpace())
                            / 2f / mPageSize.x, mPageContainer.getHeight()
                            / mPageSize.y);
            zoomFactor = modeRatio / matchScale;
            break;
        }
        default:
            break;
        }

        return zoomFactor;
    }

    /**
     * Dispatches on the container's continuous flag, the same test calculateMatchScale uses.
     */
    private float calculateZoomFactor(int zoomMode) {
        float zoomFactor = 1f;
        if (mPageContainer.mStatus.mIsContinuous) {
            zoomFactor = calculateContinueZoomFactor(zoomMode);
        }
        else{
            zoomFactor = calculateFacingZoomFactor(zoomMode);
        }
        return zoomFactor;
    }

    @Override
    protected float calculateMatchScale() {
        if (mPageContainer.mStatus.mIsContinuous) {
            return calculateContinuousMatchScale();
        }

        return calculateFacingMatchScale();
    }

    @Override
    protected Point calculateMatchSize() {
        return new Point((int) (mPageSize.x * mMatchScale), (int) (mPageSize.y * mMatchScale));
    }


    @Override
    void drawBackground(Canvas canvas) {
        // Starts from the container bounds, keeps the part overlapping this view's mRect and
        // shifts it into view-local coordinates before clipping to the canvas.
        stv_drawarea.set(0, 0, mPageContainer.getWidth(), mPageContainer.getHeight());
        if (!stv_drawarea.intersect(mRect.left, mRect.top, mRect.right, mRect.bottom))
            return;
        stv_drawarea.offset(-mRect.left, -mRect.top);

        canvas.getClipBounds(stv_cliprect);
        if (!stv_drawarea.intersect(stv_cliprect.left, stv_cliprect.top, stv_cliprect.right,
                stv_cliprect.bottom))
            return;

        // A negative mViewIndex gets a fresh, fully transparent Paint. Other views reuse mPaint,
        // set to an opaque light color, or to the viewer's back color in night mode.
        Paint paint = new Paint();
        if (mViewIndex < 0) {
            paint.setColor(Color.argb(0, 233, 240, 238));
        } else {
            if( !mDocViewer.getViewStatus().mNightMode ){
                mPaint.setColor(Color.argb(255, 233, 240, 238));
                paint = mPaint;
            }
            else{
                mPaint.setColor(mDocViewer.getViewStatus().mBackColor);
                paint = mPaint;
            }
        }

        // This sets the style on mPaint even when the local transparent paint is the one drawn; a
        // new Paint already fills by default.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(stv_drawarea, paint);
    }

    @Override
    protected void measure(int width, int height) {
        // Skips work when the size is unchanged after the first measurement. Left and top stay
        // fixed, and only right and bottom move.
        if (mIsMeasured && mRect.width() == width && mRect.height() == height)
            return;
        mRect.right = mRect.left + width;
        mRect.bottom = mRect.top + height;
        // mPatchViewSize records only the first measured size; later size changes leave it alone.
        if (!mIsMeasured) {
            mIsMeasured = true;
            mPatchViewSize.set(mRect.width(), mRect.height());
        }
    }

    @Override
    protected void onParentSizeChanged() {
        // Blank views keep their scales untouched.
        if (mIsBlank)
            return;
        float oldMatchScale = mMatchScale;
        mMatchScale = calculateMatchScale();
        mMatchSize = calculateMatchSize();
        // A view at the minimum zoom keeps its display scale. Otherwise zoom mode 0 keeps the
        // on-screen scale relative to the new fit: display 2 with a match scale going from 0.5 to
        // 0.75 gives 3, then clamped between the container's minimum and maximum zoom.
        if (mDispScale != mPageContainer.getMinZoomScale()) {
            int zoomMode = mPageContainer.mStatus.mZoomMode;
            if (zoomMode != 0) {
                mDispScale = calculateZoomFactor(zoomMode);
            } else {
                mDispScale = Math.min(mPageContainer.getMaxZoomScale(), Math.max(
                        mPageContainer.getMinZoomScale(), mDispScale * mMatchScale / oldMatchScale));
            }
        }
    }

    @Override
    protected void setPage(int pageIndex, PointF pdfPageSize, PointF pageSize) {
        // mPageSize must be set before calculateMatchScale, because the facing path reads it.
        mIsBlank = false;
        mPdfPageSize.set(pdfPageSize);
        mPageSize.set(pageSize);
        mMatchScale = calculateMatchScale();
        mMatchSize = calculateMatchSize();
        // A newly set page always starts at display scale 1.
        mDispScale = 1;
        boolean samePage = true;
        if (mPageIndex != pageIndex) {
            samePage = false;
            mPageIndex = pageIndex;
        }
        updateBackImage(false);
        mPageContainer.onPageLoaded(mPageIndex);
        // Layout is requested only when the page index did not change; onPageLoaded runs in both
        // cases.
        if (samePage) {
            mPageContainer.requestLayout(this);
        }
    }
}
