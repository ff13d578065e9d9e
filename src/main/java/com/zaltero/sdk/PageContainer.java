/*
 * Lays out every page of the open document in one document space, keeps a page view for each page
 * that the viewport touches, and draws those views itself. computeLayout fills the per-page rects,
 * rows and fit scales and sets mLayoutValid; the rect queries and the scroll, zoom and goto
 * methods need that flag and compute the layout on demand when it is off. Scroll and zoom write
 * the position into the passed-in ViewStatus, clamp it, then call layoutPages, which creates and
 * releases page views and, in continuous mode, picks the current page. onDraw hands the canvas to
 * each page view in turn.
 */
package com.zaltero.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;

/**
 * The scrolling surface of the PDFViewCtrl. It places every page in document space (rows of one
 * page, or two in the facing modes, stacked down with the page gap), keeps a page view for each
 * visible page and draws them. mStatus.posX/posY is the document point at the view's top left;
 * in the non-continuous modes only the current row is shown.
 */
class PageContainer extends View {
    /**
     * Holds the scroll position, current page, user scale and layout and zoom modes; this class
     * writes posX, posY, curPageIndex and mScale back into it.
     */
    protected ViewStatus mStatus;
    private final PDFViewCtrl mViewCtrl;
    private final DocManager mDocManager;
    /**
     * Page views keyed by page index, holding only the pages found visible by the last
     * layoutPages.
     */
    private final SparseArray<AbstractPageView> mPageViews = new SparseArray<AbstractPageView>();
    /**
     * Document-space rect of each page, indexed by page; read only while mLayoutValid is true.
     */
    private Rect[] mDocRects;
    private int[] mRowOfPage;
    /**
     * Fit scale of each page for the view size, before the user scale mStatus.mScale is applied.
     */
    private float[] mMatchScales;
    /**
     * Never smaller than the view width, so rows narrower than the view are centred in it.
     */
    private int mDocWidth;
    private int mDocHeight;
    /**
     * Cleared at the start of computeLayout and by releaseAllPages, so a failed or stale layout is
     * never read.
     */
    private boolean mLayoutValid = false;

    PageContainer(Context context, PDFViewCtrl viewCtrl, DocManager docManager, ViewStatus status) {
        super(context);
        mViewCtrl = viewCtrl;
        mDocManager = docManager;
        mStatus = status;
    }

    // ------------------------------------------------------------ sizes used by the page views

    int getPageSpace() {
        return mViewCtrl.getPageSpacing();
    }

    float getMinZoomScale() {
        return mViewCtrl.getMinZoomLimit();
    }

    float getMaxZoomScale() {
        return mStatus.mMaxZoomScale;
    }

    void onPageLoaded(int pageIndex) {
        invalidate();
    }

    /**
     * Re-places one page view at its current display rect; does nothing when no layout can be
     * made.
     */
    void requestLayout(AbstractPageView pageView) {
        Rect rect = getPageDisplayRect(pageView.getPageIndex());
        if (rect == null)
            return;
        pageView.measure(rect.width(), rect.height());
        pageView.layout(rect.left, rect.top, rect.right, rect.bottom);
        invalidate();
    }

    // ------------------------------------------------------------ layout

    private boolean isFacing() {
        return mStatus.mPageLayoutMode == 3 || mStatus.mPageLayoutMode == 4;
    }

    /** First page of the row after (step 1) or before (step -1) the row of pageIndex. */
    int pageOfNextRow(int pageIndex, int step) {
        // Cover mode example: page 3 is in row (3+1)/2 = 2; step 1 gives row 3, whose first page
        // is 3*2-1 = 5.
        int row = rowOf(pageIndex) + step;
        if (mStatus.mPageLayoutMode == 3)
            return row * 2;
        if (mStatus.mPageLayoutMode == 4)
            return row <= 0 ? row : row * 2 - 1;
        return row;
    }

    /** Row of each page: pairs in facing mode, the first page alone in cover mode. */
    private int rowOf(int pageIndex) {
        if (mStatus.mPageLayoutMode == 3)
            return pageIndex / 2;
        // Cover mode keeps page 0 alone in row 0, so pages 1 and 2 share row 1 and pages 3 and 4
        // row 2.
        if (mStatus.mPageLayoutMode == 4)
            return (pageIndex + 1) / 2;
        return pageIndex;
    }

    float getMatchScale(int pageIndex, float width, float height) {
        // Uses the scale cached by the last computeLayout when it is positive; otherwise computes
        // it from the given size.
        if (mMatchScales != null && pageIndex >= 0 && pageIndex < mMatchScales.length && mMatchScales[pageIndex] > 0)
            return mMatchScales[pageIndex];
        return calcMatchScale(new PointF(width, height));
    }

    private float calcMatchScale(PointF size) {
        // In the facing modes two pages and the page space share the width: a 1000 px view with 20
        // px spacing leaves 490 px per page.
        float availWidth = isFacing() ? (getWidth() - getPageSpace()) / 2f : getWidth();
        float height = getHeight();
        float pageWidth = size.x;
        float pageHeight = size.y;
        // In continuous mode the widest and tallest page sizes are used when known, so every page
        // gets the same scale.
        if (mStatus.mIsContinuous) {
            PointF maxWidth = mDocManager.getMaxWidthSize();
            PointF maxHeight = mDocManager.getMaxHeightSize();
            if (maxWidth.x > 0)
                pageWidth = maxWidth.x;
            if (maxHeight.y > 0)
                pageHeight = maxHeight.y;
        }
        int zoomMode = mStatus.mZoomMode;
        // Zoom mode 0 falls back to the custom minimum mode when it is 1 or 2, otherwise to mode
        // 3.
        if (zoomMode == 0)
            zoomMode = mStatus.mCustomMinZoomMode == 1 || mStatus.mCustomMinZoomMode == 2 ? mStatus.mCustomMinZoomMode : 3;
        switch (zoomMode) {
            case 1:
                return availWidth / pageWidth;
            case 2:
                return height / pageHeight;
            default:
                // Fits both ways: a 612x792 page in a 1080x1920 view gives min(1.765, 2.424) =
                // 1.765.
                return Math.min(availWidth / pageWidth, height / pageHeight);
        }
    }

    /** Size of the page in PDF units, or of its cropped part while a crop mode is on. */
    private PointF pageSizeOf(int pageIndex) {
        // Any crop mode other than -1 uses the cropped size when the page has a crop rect;
        // otherwise the full size, or the default size when none is known.
        if (mDocManager.getCropMode() != -1) {
            android.graphics.RectF crop = mDocManager.getCropRect(pageIndex);
            if (crop != null)
                return mDocManager.clacCropSize(pageIndex, crop);
        }
        PointF size = mViewCtrl.getPageSize(pageIndex);
        return size != null ? size : new PointF(ViewStatus.mDefPageWidth, ViewStatus.mDefPageHeight);
    }

    /** Places every page in document space for the current mode, size and zoom. */
    void computeLayout() {
        int count = mViewCtrl.getPageCount();
        // Cleared before the early return, so an empty document or an unmeasured view leaves the
        // layout invalid.
        mLayoutValid = false;
        if (count <= 0 || getWidth() <= 0 || getHeight() <= 0)
            return;
        mDocRects = new Rect[count];
        mRowOfPage = new int[count];
        mMatchScales = new float[count];
        int gap = mStatus.mPageGap;
        // The page space separates pages within a row and applies only in the facing modes.
        int space = isFacing() ? getPageSpace() : 0;
        int rowCount = rowOf(count - 1) + 1;
        int[] rowWidth = new int[rowCount];
        int[] rowHeight = new int[rowCount];
        Point[] sizes = new Point[count];
        for (int i = 0; i < count; i++) {
            PointF pdfSize = pageSizeOf(i);
            mMatchScales[i] = calcMatchScale(pdfSize);
            float scale = mMatchScales[i] * mStatus.mScale;
            // Each page is at least 1 px each way, so rect widths and heights used later as
            // divisors are never zero.
            sizes[i] = new Point(Math.max(1, (int) (pdfSize.x * scale)), Math.max(1, (int) (pdfSize.y * scale)));
            int row = rowOf(i);
            mRowOfPage[i] = row;
            // The space is added only before the second page of a row: two 490 px pages with 20 px
            // space make a 1000 px row.
            rowWidth[row] += sizes[i].x + (rowWidth[row] > 0 ? space : 0);
            rowHeight[row] = Math.max(rowHeight[row], sizes[i].y);
            // Page size records are stored only while no crop mode is on, with an identity matrix.
            if (mDocManager.getCropMode() == -1)
                mDocManager.mPageSizes.put(i, new DocManager.PageProp(mStatus.mPageLayoutMode, true, pdfSize, pdfSize, new Matrix(), null));
        }
        int maxRowWidth = 0;
        for (int w : rowWidth)
            maxRowWidth = Math.max(maxRowWidth, w);
        mDocWidth = Math.max(getWidth(), maxRowWidth);
        int[] rowTop = new int[rowCount];
        int y = 0;
        for (int row = 0; row < rowCount; row++) {
            // Continuous rows stack with a gap above each and one after the last: gap 10 and two
            // 800 px rows give tops 10 and 820 and a height of 1630.
            if (mStatus.mIsContinuous) {
                y += gap;
                rowTop[row] = y;
                y += rowHeight[row];
            } else {
                // Non-continuous rows are each centred in the view and overlap in document space;
                // only the current row is shown.
                rowTop[row] = Math.max(0, (getHeight() - rowHeight[row]) / 2);
            }
        }
        mDocHeight = mStatus.mIsContinuous ? Math.max(getHeight(), y + gap) : getHeight();
        int[] rowX = new int[rowCount];
        for (int row = 0; row < rowCount; row++)
            rowX[row] = (mDocWidth - rowWidth[row]) / 2;
        for (int i = 0; i < count; i++) {
            int row = mRowOfPage[i];
            // in cover mode the first page sits on the right half
            if (mStatus.mPageLayoutMode == 4 && i == 0)
                rowX[row] = mDocWidth / 2 + space / 2;
            // Shorter pages are centred vertically within their row.
            int top = rowTop[row] + (rowHeight[row] - sizes[i].y) / 2;
            mDocRects[i] = new Rect(rowX[row], top, rowX[row] + sizes[i].x, top + sizes[i].y);
            rowX[row] += sizes[i].x + space;
        }
        mLayoutValid = true;
    }

    /**
     * Lowest bottom among the pages in the current row, which gives the vertical scroll range in
     * the non-continuous modes.
     */
    private int currentRowHeight() {
        int cur = Math.max(0, Math.min(mStatus.curPageIndex, mDocRects.length - 1));
        int row = mRowOfPage[cur];
        int height = 0;
        for (int i = 0; i < mDocRects.length; i++) {
            if (mRowOfPage[i] == row)
                height = Math.max(height, mDocRects[i].bottom);
        }
        return height;
    }

    Point getMaxScroll() {
        if (!mLayoutValid)
            return new Point(0, 0);
        // Example: a 1200 px wide document in a 1000 px view allows posX up to 200.
        int docHeight = mStatus.mIsContinuous ? mDocHeight : Math.max(getHeight(), currentRowHeight());
        return new Point(Math.max(0, mDocWidth - getWidth()), Math.max(0, docHeight - getHeight()));
    }

    private void clampPos() {
        Point max = getMaxScroll();
        mStatus.posX = Math.max(0, Math.min(max.x, mStatus.posX));
        mStatus.posY = Math.max(0, Math.min(max.y, mStatus.posY));
    }

    /** Document rect of a page, or null before the layout. */
    Rect getPageDocRect(int pageIndex) {
        // Computes the layout on demand while a document is open, so callers may ask for rects
        // before any layout pass.
        if (!mLayoutValid && mViewCtrl.getDoc() != null)
            computeLayout();
        if (!mLayoutValid || pageIndex < 0 || pageIndex >= mDocRects.length)
            return null;
        return mDocRects[pageIndex];
    }

    /** Rect of a page in display (view) coordinates. */
    Rect getPageDisplayRect(int pageIndex) {
        Rect rect = getPageDocRect(pageIndex);
        if (rect == null)
            return null;
        Rect display = new Rect(rect);
        display.offset(-mStatus.posX, -mStatus.posY);
        return display;
    }

    private boolean isRowShown(int pageIndex) {
        // In the non-continuous modes only pages in the row of the clamped current page count as
        // shown.
        return mStatus.mIsContinuous || mRowOfPage[pageIndex] == mRowOfPage[Math.max(0, Math.min(mStatus.curPageIndex, mRowOfPage.length - 1))];
    }

    int[] getVisiblePages() {
        if (!mLayoutValid)
            return new int[0];
        ArrayList<Integer> pages = new ArrayList<Integer>();
        Rect viewport = new Rect(mStatus.posX, mStatus.posY, mStatus.posX + getWidth(), mStatus.posY + getHeight());
        for (int i = 0; i < mDocRects.length; i++) {
            if (isRowShown(i) && Rect.intersects(viewport, mDocRects[i]))
                pages.add(i);
        }
        int[] result = new int[pages.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = pages.get(i);
        return result;
    }

    /**
     * Returns the shown page under a display point, or -1; testing only visible pages keeps
     * overlapped non-continuous rows from matching.
     */
    int getPageIndexAt(float x, float y) {
        if (!mLayoutValid)
            return -1;
        int docX = (int) x + mStatus.posX;
        int docY = (int) y + mStatus.posY;
        for (int index : getVisiblePages()) {
            if (mDocRects[index].contains(docX, docY))
                return index;
        }
        return -1;
    }

    AbstractPageView getPageView(int pageIndex) {
        return mPageViews.get(pageIndex);
    }

    // ------------------------------------------------------------ moving

    void onDocOpened() {
        // Old views are released first, which also invalidates the layout, before the position
        // resets and the new layout is built.
        releaseAllPages();
        mStatus.posX = 0;
        mStatus.posY = 0;
        computeLayout();
        layoutPages();
    }

    /**
     * Moves the position only; page views are re-placed by a later layoutPages, as onSizeChanged
     * does after calling it.
     */
    void gotoPage(int pageIndex, float x, float y) {
        if (!mLayoutValid)
            computeLayout();
        if (!mLayoutValid) {
            mStatus.curPageIndex = pageIndex;
            return;
        }
        int old = mStatus.curPageIndex;
        mStatus.curPageIndex = pageIndex;
        Rect rect = mDocRects[pageIndex];
        // In continuous mode a jump to the page origin also shows the gap above the page.
        int gap = mStatus.mIsContinuous && x == 0 && y == 0 ? mStatus.mPageGap : 0;
        mStatus.posX = (int) (rect.left + x);
        mStatus.posY = (int) (rect.top + y) - gap;
        // When the document fits the view width, the horizontal position stays at 0 so the centred
        // rows stay centred.
        if (mDocWidth <= getWidth())
            mStatus.posX = 0;
        clampPos();
        if (old != pageIndex)
            mViewCtrl.onPageChanged(old, pageIndex);
    }

    void scrollByDelta(int dx, int dy) {
        scrollToPos(mStatus.posX + dx, mStatus.posY + dy);
    }

    /**
     * Ignored until a layout exists; otherwise the position is clamped before the page views are
     * re-placed.
     */
    void scrollToPos(int x, int y) {
        if (!mLayoutValid)
            return;
        mStatus.posX = x;
        mStatus.posY = y;
        clampPos();
        layoutPages();
    }

    /** Changes the zoom keeping the document point under the display point (px, py) in place. */
    void zoomAt(int px, int py, float zoom) {
        if (!mLayoutValid) {
            mStatus.mScale = zoom;
            return;
        }
        int page = getPageIndexAt(px, py);
        if (page < 0)
            page = Math.max(0, mStatus.curPageIndex);
        Rect old = mDocRects[page];
        // fx and fy are the fractions of the page under the point, so the same page point is found
        // again after the new layout.
        float fx = (px + mStatus.posX - old.left) / (float) old.width();
        float fy = (py + mStatus.posY - old.top) / (float) old.height();
        mStatus.mScale = zoom;
        computeLayout();
        Rect rect = mDocRects[page];
        // Example: page left 0, width 500, px 250, posX 0 gives fx 0.5; after zooming to width
        // 1000, posX becomes 500 - 250 = 250.
        mStatus.posX = (int) (rect.left + fx * rect.width() - px);
        mStatus.posY = (int) (rect.top + fy * rect.height() - py);
        clampPos();
        layoutPages();
    }

    void settleForScale() {
        for (int i = 0; i < mPageViews.size(); i++)
            mPageViews.valueAt(i).onSettleForScale();
        invalidate();
    }

    void settleForScroll() {
        for (int i = 0; i < mPageViews.size(); i++)
            mPageViews.valueAt(i).onSettleForScroll();
        invalidate();
    }

    void onDaynightModeChanged() {
        for (int i = 0; i < mPageViews.size(); i++)
            mPageViews.valueAt(i).onDaynightModeChanged();
        invalidate();
    }

    /**
     * Invalidates the layout too, so the next query or layoutPages recomputes it.
     */
    void releaseAllPages() {
        for (int i = 0; i < mPageViews.size(); i++)
            mPageViews.valueAt(i).releaseResources();
        mPageViews.clear();
        mLayoutValid = false;
    }

    /** Keeps a page view for each visible page, laid out at its display rect. */
    void layoutPages() {
        if (mViewCtrl.getDoc() == null || getWidth() <= 0)
            return;
        if (!mLayoutValid)
            computeLayout();
        if (!mLayoutValid)
            return;
        clampPos();
        int[] visible = getVisiblePages();
        ArrayList<Integer> shown = new ArrayList<Integer>();
        for (int index : visible)
            shown.add(index);
        // Walks backwards because removeAt shifts the later entries down.
        for (int i = mPageViews.size() - 1; i >= 0; i--) {
            int index = mPageViews.keyAt(i);
            if (!shown.contains(index)) {
                mPageViews.valueAt(i).releaseResources();
                mPageViews.removeAt(i);
                mViewCtrl.onPageInvisible(index);
            }
        }
        for (int index : visible) {
            Rect rect = getPageDisplayRect(index);
            AbstractPageView pageView = mPageViews.get(index);
            // A new view is laid out before setPage, so it already has its size when it gets the
            // page.
            if (pageView == null) {
                pageView = isFacing() ? new FacingModePageView(mViewCtrl, mDocManager, this)
                        : new PanelPageView(mViewCtrl, mDocManager, this);
                pageView.setViewIndex(index);
                mPageViews.put(index, pageView);
                PointF size = pageSizeOf(index);
                pageView.measure(rect.width(), rect.height());
                pageView.layout(rect.left, rect.top, rect.right, rect.bottom);
                pageView.setPage(index, size, size);
                mViewCtrl.onPageVisible(index);
            }
            // Every kept view is re-placed because its display rect moves with the scroll
            // position.
            pageView.measure(rect.width(), rect.height());
            pageView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        updateCurrentPage(visible);
        invalidate();
    }

    /** The current page is the visible one that covers the view's middle line, or the first visible. */
    private void updateCurrentPage(int[] visible) {
        // Only continuous mode derives the current page from the position; the other modes keep
        // the one set by gotoPage.
        if (!mStatus.mIsContinuous || visible.length == 0)
            return;
        int middle = mStatus.posY + getHeight() / 2;
        int current = visible[0];
        for (int index : visible) {
            // The gap below a page counts toward it, and the first match in index order wins.
            if (mDocRects[index].top <= middle && mDocRects[index].bottom + mStatus.mPageGap >= middle) {
                current = index;
                break;
            }
        }
        if (current != mStatus.curPageIndex) {
            int old = mStatus.curPageIndex;
            mStatus.curPageIndex = current;
            mViewCtrl.onPageChanged(old, current);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewCtrl.getDoc() == null || w <= 0 || h <= 0)
            return;
        // The current page is read before releasing, then the layout is rebuilt for the new size.
        int page = Math.max(0, mStatus.curPageIndex);
        releaseAllPages();
        computeLayout();
        // A width change alters the fit scales, so the view jumps back to the page start; a
        // height-only change keeps the position, clamped in layoutPages.
        if (w != oldw)
            gotoPage(page, 0, 0);
        layoutPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Page views are drawn onto this canvas in ascending page order rather than as child
        // views.
        for (int i = 0; i < mPageViews.size(); i++)
            mPageViews.valueAt(i).onDraw(canvas);
    }
}
