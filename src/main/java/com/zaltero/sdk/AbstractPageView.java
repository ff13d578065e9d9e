/*
 * Base page view for a PDF viewer: it holds one page's rectangle inside the page container, its
 * sizes and scales, and maps of rendered patch bitmaps and pending draw tasks, while subclasses
 * supply measuring, layout, scale calculation and the actual page drawing. Coordinates move
 * between container space and page-local space by shifting by the top-left corner of mRect. onDraw
 * clips and translates the canvas to that rectangle, then draws either a plain background (while
 * blank) or the subclass content. The static scratch rectangles are shared by every instance, so
 * their values do not survive between calls.
 */
package com.zaltero.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

abstract class AbstractPageView implements PageView {
	public static final int TYPESET_PANEL = 1;
	public static final int TYPESET_REFLOW = 2;
	public static final int TYPESET_TEXT = 3;
	public static final int TYPESET_FACING = 4;
	public static final int TYPESET_COVER = 5;

	protected PDFViewCtrl mDocViewer;
	protected DocManager mDocManager;
	protected PageContainer mPageContainer;
	/**
	 * Position and size of the page inside the container; its left/top is the offset used by every
	 * coordinate conversion and invalidation below.
	 */
	protected Rect mRect;           // ViewportSpace
	protected boolean mIsBlank;
	protected boolean mIsMeasured;
	protected boolean mIsShowed;
	protected int mViewIndex = -1;

	protected boolean isPageReady = false;
	protected int mPageIndex;
	protected PointF mPdfPageSize;
	protected PointF mPageSize;
	protected Point mMatchSize;
	protected float mMatchScale;
	protected float mDispScale;
	protected Point mPatchViewSize;

	protected int mTypeset;

	/**
	 * Rendered patches and their drawing tasks, keyed by patch rectangle; the Reuse maps are extra
	 * instances of the same types for subclasses to use.
	 */
	protected PV_HashMap<PV_Rect, PV_Bitmap> mPatchs;
	protected PV_HashMap<PV_Rect, PV_Bitmap> mReusePatchs;
	protected PV_HashMap<PV_Rect, DrawPageTask> mPatchTasks;
	protected PV_HashMap<PV_Rect, DrawPageTask> mReusePatchTasks;
	protected Paint mPaint;

	/**
	 * Reused scratch objects that avoid allocating during drawing; any method may overwrite them.
	 */
	static PV_Rect stv_dvrect = new PV_Rect(new Rect());
	static Rect stv_cliprect = new Rect();              // PageSpace
	static Rect stv_srcrect = new Rect();
	static Rect stv_dstrect = new Rect();
	static RectF stv_drawarea = new RectF();            // PageSpace
	static RectF stv_srcarea = new RectF();
	static RectF stv_dstarea = new RectF();
	static RectF stv_bak_drawarea = new RectF();
	static RectF stv_bak_srcarea = new RectF();
	static RectF stv_bak_dstarea = new RectF();
	static RectF stv_reflow_drawarea = new RectF();

	@Override
	public void invalidateForModify(Rect rect, Event.Callback callback) {
		invalidate(rect);
	}

	@Override
	public void invalidateForModifyF(RectF rect, Event.Callback callback) {
		Rect rc = new Rect();
		// roundOut widens to whole pixels so fractional edges stay covered, e.g. (1.2, 0.5, 3.7,
		// 2.1) becomes (1, 0, 4, 3).
		rect.roundOut(rc);
		invalidateForModify(rc, callback);
	}

	@Override
	public void invalidate(Rect rect) {
		// A null rect repaints the whole container; otherwise the page-local rect is copied, so
		// the caller's rect is untouched, and shifted into container space, e.g. mRect at (100,
		// 50) turns (0, 0, 10, 10) into (100, 50, 110, 60).
		if (rect == null) {
			mPageContainer.invalidate();
		} else {
			Rect r = new Rect(rect);
			r.offset(mRect.left, mRect.top);
			mPageContainer.invalidate(r);
		}
	}

	@Override
	public void invalidateF(RectF rect) {
		Rect rc = new Rect();
		rect.roundOut(rc);
		invalidate(rc);
	}

	protected AbstractPageView(PDFViewCtrl dv, DocManager dm, PageContainer pc) {
		mDocViewer = dv;
		mDocManager = dm;
		mPageContainer = pc;

		mRect = new Rect();

		mIsBlank = true;
		mIsMeasured = false;
		mIsShowed = false;
		mPageIndex = -1;
		mPdfPageSize = new PointF();
		mPageSize = new PointF();

		mMatchSize = new Point();
		mMatchScale = 1;

		mDispScale = 1;
		mPatchViewSize = new Point();

		mPatchs = new PV_HashMap<PV_Rect, PV_Bitmap>(8);
		mReusePatchs = new PV_HashMap<PV_Rect, PV_Bitmap>(8);
		mPatchTasks = new PV_HashMap<PV_Rect, DrawPageTask>(8);
		mReusePatchTasks = new PV_HashMap<PV_Rect, DrawPageTask>(8);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(false);
		mPaint.setFilterBitmap(false);
	}

	protected void blank(int pageIndex, PointF pageSize) {
		mIsBlank = true;
		mIsMeasured = false;
		mIsShowed = false;

		mPageIndex = pageIndex;
		mPdfPageSize.set(pageSize);
		mPageSize.set(pageSize);

		// Scale and size are recalculated only after both page sizes are stored, so the subclass
		// calculations see the new page.
		mMatchScale = calculateMatchScale();
		mMatchSize = calculateMatchSize();

		mDispScale = 1;
	}

	@Override
	public boolean docViewerToPageViewPoint(PointF pt) {
		// Subtracting the page origin makes the point page-local, e.g. page left 100 and x 130
		// give x 30; the conversions shown here always return true.
		pt.x -= getLeft();
		pt.y -= getTop();

		return true;
	}

	@Override
	public boolean docViewerToPageViewRect(RectF rect) {
		rect.offset(-getLeft(), -getTop());

		return true;
	}

	@Override
	public boolean pageViewToDocViewerPoint(PointF pt) {
		pt.x += getLeft();
		pt.y += getTop();

		return true;
	}

	@Override
	public boolean pageViewToDocViewerRect(RectF rect) {
		rect.offset(getLeft(), getTop());

		return true;
	}

	void drawBackground(Canvas canvas) {
		// Visible area is the container bounds intersected with the page rect, then moved into
		// page-local coordinates to match the canvas translation done in onDraw.
		stv_drawarea.set(0, 0, mPageContainer.getWidth(), mPageContainer.getHeight());
		if (!stv_drawarea.intersect(mRect.left, mRect.top, mRect.right, mRect.bottom)) {
			return;
		}
		stv_drawarea.offset(-mRect.left, -mRect.top);
		canvas.getClipBounds(stv_cliprect);
		// The clip bounds are read after the translation, so they are already page-local; nothing
		// is drawn when the visible part misses the clip.
		if (!stv_drawarea.intersect(stv_cliprect.left, stv_cliprect.top, stv_cliprect.right, stv_cliprect.bottom)) {
			return;
		}
		// Day mode uses a fixed light fill, while night mode takes the background color from the
		// viewer's status.
		if (!mDocViewer.getViewStatus().mNightMode) {
			mPaint.setColor(Color.argb(255, 233, 240, 238));
		} else {
			mPaint.setColor(mDocViewer.getViewStatus().mBackColor);
		}
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(stv_drawarea, mPaint);
	}

	protected int getBottom() {
		return mRect.bottom;
	}

	protected float getDisplayScale() {
		return mDispScale;
	}

	protected PointF getDocPageSize() {
		return mPdfPageSize;
	}

	protected void getDrawArea(RectF drawArea) {
		drawArea.set(0, 0, mPageContainer.getWidth(), mPageContainer.getHeight());
		// A page entirely outside the container yields an all-zero area instead of an offset one.
		if (!drawArea.intersect(mRect.left, mRect.top, mRect.right, mRect.bottom)) {
			drawArea.set(0, 0, 0, 0);
		} else {
			drawArea.offset(-mRect.left, -mRect.top);
		}
	}

	@Override
	public int getHeight() {
		return mRect.height();
	}

	protected int getLeft() {
		return mRect.left;
	}

	protected float getMatchPageScale() {
		return mMatchScale;
	}

	protected Point getMatchPageSize() {
		return mMatchSize;
	}

	@Override
	public int getPageIndex() {
		return mPageIndex;
	}

	protected PointF getPageSize() {
		return mPageSize;
	}

	protected int getRight() {
		return mRect.right;
	}

	protected int getTop() {
		return mRect.top;
	}

	protected int getTypeset() {
		return mTypeset;
	}

	@Override
	public int getWidth() {
		return mRect.width();
	}

	protected boolean isShowed() {
		return mIsShowed;
	}

	protected abstract void measure(int widthMeasureSpec, int heightMeasureSpec);

	protected abstract void setPage(int pageIndex, PointF pdfPageSize, PointF pageSize);

	protected void layout(int l, int t, int r, int b) {
		// Plain layout keeps neither the scale nor the position and passes no completion callback.
		_layout(l, t, r, b, false, false, null);
	}

	protected abstract void _layout(int l, int t, int r, int b, boolean keepScale, boolean keepPosition, Event.Callback callback);

	protected boolean needDrawBackground() {
		// Blank pages get only the background in onDraw, never drawPage.
		return mIsBlank;
	}

	protected abstract void drawPage(Canvas canvas);

	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Clipping before translating keeps the clip in container space, while subclass drawing
		// then works in page-local coordinates; restore undoes both for the next page.
		canvas.clipRect(mRect);
		canvas.translate(mRect.left, mRect.top);

		if (needDrawBackground()) {
			drawBackground(canvas);
		} else {
			drawPage(canvas);
		}

		canvas.restore();
	}

	protected void onSettleForScale() {
	}

	protected void onSettleForScroll() {
	}

	protected abstract void onParentSizeChanged();

	protected abstract Point getReflowParseSize();

	protected abstract float calculateMatchScale();

	protected abstract Point calculateMatchSize();

	protected abstract void onDaynightModeChanged();

	protected void releaseResources() {
		// Only flags and the index are reset; patches and tasks are cleared through
		// removeAllPatchImages and removeAllPatchTasks.
		mIsBlank = true;
		mIsMeasured = false;
		mIsShowed = false;
		mPageIndex = -1;
	}

	protected void removeAllPatchImages() {
		for (PV_Bitmap patch : mPatchs.values()) {
			// Each bitmap goes back to the DocManager before the map is emptied.
			mDocManager.recyclePatchBitmap(patch.mBitmap);
		}
		mPatchs.clear();
	}

	protected void removeAllPatchTasks() {
		for (DrawPageTask task : mPatchTasks.values()) {
			// Each pending task is cancelled through the DocManager so it stops rendering into
			// this page.
			mDocManager.cancelTask(task);
		}
		mPatchTasks.clear();
	}

	protected void setDisplayScale(float scale) {
		mDispScale = scale;
	}

	protected void setMatchScale(float scale) {
		mMatchScale = scale;
	}

	protected void setMatchSize(Point size) {
		// Copies the coordinates into the current Point instead of keeping a reference to the
		// caller's Point.
		mMatchSize.set(size.x, size.y);
	}

	protected void setShowed(boolean isShow) {
		mIsShowed = isShow;
	}

	protected void setViewIndex(int viewIndex) {
		mViewIndex = viewIndex;
	}
}
