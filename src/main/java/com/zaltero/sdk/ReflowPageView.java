/*
 * Renders a reflowed page as a grid of bitmap tiles, each 512 pixels square, framed by 10 pixels
 * of padding at the sides and 20 at the top and bottom. setPage derives the scale, the view size
 * and the tile area, which is the view size minus that padding. _layout maps the visible part of
 * the tile area to tile rows and columns, keeps tiles and pending render tasks that are still
 * visible, recycles or cancels the rest, and queues tasks for the missing tiles. A finished task's
 * callback stores its bitmap and invalidates that spot. drawPage paints the padding, the cached
 * tiles, and background where a tile is still pending.
 */
package com.zaltero.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

class ReflowPageView extends AbstractPageView {

    protected ReflowPageView(PDFViewCtrl docViewer, DocManager docManager, PageContainer owner) {
        super(docViewer, docManager, owner);
        mTypeset = 2;
    }

    /**
     * Fills mPatchs and mPatchTasks for every tile in the inclusive row and column range. Each
     * tile comes from the reuse bitmaps first, then the reuse tasks, and only otherwise from a new
     * DrawPageTask.
     */
    private void addPatchTasks(int row1, int row2, int col1, int col2, boolean visible) {
        Rect patchArea = null;
        PV_Bitmap result_bmp = null;
        DrawPageTask task = null;
        for (int i = row1; i <= row2; i++) {
            for (int j = col1; j <= col2; j++) {
                // Edge tiles are clipped to the tile area. With a tile area 1060 wide, column 2
                // spans 1024 to 1060. If the visible right edge falls exactly on 1024, column 2
                // gets zero width and is skipped.
                patchArea = new Rect(j * 512, i * 512,
                        Math.min((j + 1) * 512, mPatchViewSize.x),
                        Math.min((i + 1) * 512, mPatchViewSize.y));
                if (patchArea.width() == 0 || patchArea.height() == 0) {
                    continue;
                }

                stv_dvrect.set(patchArea);
                // stv_dvrect serves only as a scratch lookup key and is overwritten on the next
                // pass, so every stored entry gets its own new PV_Rect.
                result_bmp = mReusePatchs.get(stv_dvrect);
                if (result_bmp != null) {
                    mPatchs.put(new PV_Rect(patchArea), result_bmp);
                    mReusePatchs.remove(stv_dvrect);
                } else {
                    task = mReusePatchTasks.get(stv_dvrect);
                    if (task != null) {
                        mPatchTasks.put(new PV_Rect(patchArea), task);
                        mReusePatchTasks.remove(stv_dvrect);
                    } else {
                        // The night mode and rotation in effect now are captured in the task, so a
                        // later change needs fresh tasks.
                        task = new DrawPageTask(mDocManager, mDocManager.getDocument(), mPageIndex, mDocViewer.getPageLayoutMode(), mDocViewer.isContinuous(),
                                (int) mPageSize.x, (int) mPageSize.y, patchArea, new Point(mPatchViewSize),
                                4, mDocViewer.getViewStatus().mRotation,
                                mDocViewer.getViewStatus().mNightMode, new Task.CallBack() {
                            @Override
                            public void result(Task task) {
                                DrawPageTask dst_task = (DrawPageTask) task;
                                // The callback may arrive after this view has moved to another
                                // page or a new size. The task is dropped from mPatchTasks only if
                                // it is still the entry for its area, and its bitmap is kept only
                                // for the same page.
                                if (mPageIndex == dst_task.mPageIndex) {
                                    stv_dvrect.set(dst_task.mBmpArea);
                                    if (dst_task.mViewSize.x == mPatchViewSize.x && mPatchTasks.get(stv_dvrect) == dst_task) {
                                        mPatchTasks.remove(stv_dvrect);
                                    }
                                    if (dst_task.exeSuccess() && !dst_task.isCanceled()) {
                                        mPatchs.put(new PV_Rect(dst_task.mBmpArea), new PV_Bitmap(dst_task.mBmp));
                                        if (!mDocViewer.isAutoScrolling()) {
                                            // shift the patch area by the page padding to get the view area to invalidate.
                                            stv_dvrect.mRect.offset(10, 20);
                                            invalidate(stv_dvrect.mRect);
                                        }
                                        return;
                                    }
                                }
                                // Any bitmap that is not stored is returned to the document
                                // manager.
                                if (dst_task.mBmp != null) {
                                    mDocManager.recyclePatchBitmap(dst_task.mBmp);
                                }
                            }
                        });
                        mDocManager.addTask(task);
                        mPatchTasks.put(new PV_Rect(patchArea), task);
                    }
                }
            }
        }
    }

    /**
     * Example: a visible area of (0,0,1080,1920) shifts to (-10,-20,1070,1900). With a tile area
     * of 1060x1371, it then clips to (0,0,1060,1371).
     */
    private void getReflowDrawArea(Point parentSize, RectF in_reflowview_drawarea, RectF out_reflowview_drawarea) {
        // for reflow, must consider page padding.
        out_reflowview_drawarea.set(in_reflowview_drawarea);
        // remove the horizontal and vertical padding, then clip to the patch view size.
        out_reflowview_drawarea.offset(-10.0F, -20.0F);
        out_reflowview_drawarea.left = Math.max(0, out_reflowview_drawarea.left);
        out_reflowview_drawarea.right = Math.min(parentSize.x, out_reflowview_drawarea.right);
        out_reflowview_drawarea.top = Math.max(0, out_reflowview_drawarea.top);
        out_reflowview_drawarea.bottom = Math.min(parentSize.y, out_reflowview_drawarea.bottom);
    }

    @Override
    protected void _layout(int left, int top, int right, int bottom, boolean changed, boolean ensureVisible, Event.Callback callback) {
        // The position is recorded before any early return, so drawPage always uses the current
        // bounds.
        mRect.set(left, top, right, bottom);

        if (mIsBlank) {
            return;
        }
        if (Constants.ST_FOR_AUTOSCROLL && mDocViewer.isAutoScrolling()) {
            return;
        }

        getDrawArea(stv_drawarea);
        // When nothing is visible, every tile and pending task is released.
        if (stv_drawarea.width() == 0 || stv_drawarea.height() == 0) {
            removeAllPatchTasks();
            removeAllPatchImages();
            return;
        }

        // get reflow draw area
        getReflowDrawArea(mPatchViewSize, stv_drawarea, stv_reflow_drawarea);

        // add patch task to load draw area bitmap.
        int col1 = (int) (stv_reflow_drawarea.left / 512.0F);
        int col2 = (int) (stv_reflow_drawarea.right / 512.0F);
        int row1 = (int) (stv_reflow_drawarea.top / 512.0F);
        int row2 = (int) (stv_reflow_drawarea.bottom / 512.0F);
        // Swapping moves the last pass's tiles and tasks into the reuse maps. addPatchTasks moves
        // back the ones still visible, and the leftovers are freed below.
        PV_HashMap<PV_Rect, PV_Bitmap> m_tempsreploc = mPatchs;
        mPatchs = mReusePatchs;
        mReusePatchs = m_tempsreploc;
        PV_HashMap<PV_Rect, DrawPageTask> m_tempsrepstask = mPatchTasks;
        mPatchTasks = mReusePatchTasks;
        mReusePatchTasks = m_tempsrepstask;
        addPatchTasks(row1, row2, col1, col2, changed);
        // Tiles left in the reuse maps are off screen: their bitmaps are recycled, their tasks
        // cancelled, and both maps are cleared for the next pass.
        for (PV_Bitmap bitmap : mReusePatchs.values()) {
            mDocManager.recyclePatchBitmap(bitmap.mBitmap);
        }
        mReusePatchs.clear();
        for (Task task : mReusePatchTasks.values()) {
            mDocManager.cancelTask(task);
        }
        mReusePatchTasks.clear();
    }

    @Override
    protected float calculateMatchScale() {
        // Example: a container 1080 wide and a page 612 wide give (1080 - 20) / 612, about 1.73.
        return (mPageContainer.getWidth() - 20) / mPageSize.x;
    }

    @Override
    protected Point calculateMatchSize() {
        Point size = new Point();
        size.x = mPageContainer.getWidth();
        // Example: a page 792 tall at scale 1.73 gives about 1371, plus 40 for padding, so 1411.
        // The height never drops below half the container's height.
        size.y = (int) (mPageSize.y * mMatchScale + 40.0F);
        if (size.y < mPageContainer.getHeight() / 2) {
            size.y = mPageContainer.getHeight() / 2;
        }
        return size;
    }

    @Override
    protected void drawPage(Canvas canvas) {
        // get the container area in page view.
        stv_drawarea.set(0, 0, mPageContainer.getWidth(), mPageContainer.getHeight());

        // The visible area is the container rectangle clipped to this view's bounds, moved into
        // view-local coordinates, and then clipped to the canvas clip.
        if (!stv_drawarea.intersect(mRect.left, mRect.top, mRect.right, mRect.bottom)) {
            return;
        }
        stv_drawarea.offset(-mRect.left, -mRect.top);

        canvas.getClipBounds(stv_cliprect);
        if (!stv_drawarea.intersect(stv_cliprect.left, stv_cliprect.top, stv_cliprect.right, stv_cliprect.bottom)) {
            return;
        }
        mPaint.setColor(mDocViewer.getViewStatus().mBackColor);

        if (mIsBlank) {
            canvas.drawRect(stv_drawarea, mPaint);
            return;
        }

        // fill the top, bottom, left and right page padding
        int maxCount = 4;
        // Passes 0 to 3 paint the top, bottom, left and right padding strips, each only where it
        // overlaps the visible area.
        for (int i = 0; i < maxCount; ++i) {
            if (i == 0) {
                stv_dstarea.set(0, 0, mMatchSize.x, 20);
            } else if (i == 1) {
                stv_dstarea.set(0, mMatchSize.y - 20, mMatchSize.x, mMatchSize.y);
            } else if (i == 2) {
                stv_dstarea.set(0, 0, 10, mMatchSize.y);
            } else {
                stv_dstarea.set(mMatchSize.x - 10, 0, mMatchSize.x, mMatchSize.y);
            }
            if (!stv_dstarea.intersect(stv_drawarea)) {
                continue;
            }
            stv_dstarea.round(stv_dstrect);
            canvas.drawRect(stv_dstrect, mPaint);
        }

        getReflowDrawArea(mPatchViewSize, stv_drawarea, stv_reflow_drawarea);
        int col1 = (int) (stv_reflow_drawarea.left / 512.0F);
        int col2 = (int) (stv_reflow_drawarea.right / 512.0F);
        int row1 = (int) (stv_reflow_drawarea.top / 512.0F);
        int row2 = (int) (stv_reflow_drawarea.bottom / 512.0F);
        for (int i = row1; i <= row2; i++) {
            for (int j = col1; j <= col2; j++) {
                stv_dvrect.set(j * 512, i * 512,
                        Math.min((j + 1) * 512, mPatchViewSize.x),
                        Math.min((i + 1) * 512, mPatchViewSize.y));
                if (stv_dvrect.width() == 0 || stv_dvrect.height() == 0) {
                    continue;
                }

                // The source is the visible part of the tile, measured from the tile's own origin.
                // The destination is the same part in tile-area coordinates, shifted by the
                // padding.
                stv_srcarea.set(stv_dvrect.mRect);
                stv_dstarea.set(stv_dvrect.mRect);
                PV_Bitmap bmp = mPatchs.get(stv_dvrect);
                if (bmp != null) {
                    // patch images start at 0,0 of the patch view, without the page padding.
                    stv_srcarea.intersect(stv_reflow_drawarea);
                    stv_srcarea.offset(-stv_dstarea.left, -stv_dstarea.top);
                    stv_dstarea.intersect(stv_reflow_drawarea);
                    stv_dstarea.offset(10.0F, 20.0F);
                    stv_srcarea.round(stv_srcrect);
                    stv_dstarea.round(stv_dstrect);
                    canvas.drawBitmap(bmp.mBitmap, stv_srcrect, stv_dstrect, mPaint);
                } else {
                    stv_dstarea.intersect(stv_reflow_drawarea);
                    stv_dstarea.offset(10.0F, 20.0F);
                    stv_dstarea.round(stv_dstrect);
                    canvas.drawRect(stv_dstrect, mPaint);
                }
            }
        }

        // For a restricted page seen by a non-owner, the access wrapper text is drawn in red over
        // the page. The text is scaled by the view scale and centered within the view width minus
        // 10.
        if (mDocViewer.isCDRM() && !mDocManager.isOwner()
                && mDocManager.getAcl() != null && !mDocManager.getAcl().isAccessPage(getPageIndex())) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.RED);
            textPaint.setTextSize(50 * mDocViewer.getViewStatus().mScale);
            StaticLayout staticLayout = new StaticLayout(mDocManager.getAcl().getWrapperContent(), textPaint, getWidth() - 10,
                    Layout.Alignment.ALIGN_CENTER, 1.5f, 0F, false);

            canvas.save();
            canvas.translate(10.0F, getHeight() / 2);
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected Point getReflowParseSize() {
        Point size = new Point(0, 0);
        // The parse width is the container width less the two side paddings; the height stays 0.
        size.x = (mPageContainer.getWidth() - 20) / 1;
        size.y = 0;
        return size;
    }

    @Override
    protected void measure(int width, int height) {
        if (mIsMeasured && mRect.width() == width && mRect.height() == height) {
            return;
        }
        mRect.right = mRect.left + width;
        mRect.bottom = mRect.top + height;
        // Example: a measured width of 540 against a match width of 1080 gives a display scale of
        // 0.5.
        mDispScale = mRect.width() * 1f / mMatchSize.x;
        mIsMeasured = true;
    }

    @Override
    protected void onDaynightModeChanged() {
        // Existing tiles were rendered with the old night mode, so all are dropped and layout
        // queues new ones.
        removeAllPatchTasks();
        removeAllPatchImages();
        layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
    }

    @Override
    protected void onParentSizeChanged() {
        if (mIsBlank) {
            return;
        }

        // just update the view size, layout by onsettleforscroll or draw operation.
        mMatchScale = calculateMatchScale();
        mMatchSize = calculateMatchSize();
        // Only the sizes are refreshed here; the tiles are rebuilt by the next settle or draw.
        mDispScale = 1;
    }

    @Override
    protected boolean needDrawBackground() {
        return false;
    }

    /**
     * Reruns _layout with the current bounds to keep visible tiles and request missing ones.
     */
    @Override
    protected void onSettleForScroll() {
        if (mIsBlank) {
            return;
        }

        // used to reload draw task.
        _layout(mRect.left, mRect.top, mRect.right, mRect.bottom, false, false, null);
    }

    @Override
    protected void releaseResources() {
        // The base class releases its resources first; then every tile and pending task is
        // dropped.
        super.releaseResources();
        removeAllPatchTasks();
        removeAllPatchImages();
    }

    @Override
    protected void setPage(int pageIndex, PointF pageDimension, PointF displayPageDimension) {
        mIsBlank = false;

        mPdfPageSize.set(pageDimension);
        mPageSize.set(displayPageDimension);
        mMatchScale = calculateMatchScale();
        mMatchSize = calculateMatchSize();
        // The tile area is the match size less 20 of horizontal and 40 of vertical padding.
        mPatchViewSize.set(mMatchSize.x - 20, mMatchSize.y - 40);

        // The same index only needs a new layout; a different index is stored before the container
        // is told the page has loaded.
        if (mPageIndex == pageIndex) {
            mPageContainer.requestLayout(this);
        } else {
            mPageIndex = pageIndex;
        }

        mPageContainer.onPageLoaded(mPageIndex);
    }

}
