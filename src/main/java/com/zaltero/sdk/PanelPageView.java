/*
 * Renders one page as a grid of 512-pixel tiles at the current patch view size, each produced by
 * an asynchronous DrawPageTask queued through the DocManager. _layout swaps the live tile and task
 * maps into reuse maps, and addPatchTasks pulls back whatever still covers the visible area and
 * queues renders for the rest; leftovers are then recycled or canceled. After a zoom settles at a
 * new size, the previous tiles stay in a backup map at their old view size and are scaled into
 * place until the new tiles arrive. A whole-page back image and a plain color fill any remaining
 * gaps. The zoom and match-scale methods derive fit scales from the zoom mode for single and
 * continuous layouts.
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

class PanelPageView extends AbstractPageView {

	/**
	 * The backup tile map starts empty with a view size of (0,0). The patch view size stays unset
	 * until the first measure().
	 */
	protected PanelPageView(PDFViewCtrl viewer, DocManager docMgr, PageContainer pageContainer)
	{
		super(viewer, docMgr, pageContainer);

		mTypeset = 1;
		mBakPatchViewSize = new Point();
		mBakPatchs = new PV_HashMap<PV_Rect, PV_Bitmap>(8);
	}

	/**
	 * Covers tiles in rows r1 down to r0 and columns c0..c1. For each tile it reuses a patch from
	 * mReusePatchs, or a clean pending task from mReusePatchTasks, or else queues a new
	 * DrawPageTask. invalidatecb and finishcb are shared by reference count: each is retained once
	 * per task it is attached to and released in that task's result. Its own result runs only when
	 * the count drops to zero, which is after the last task of this call finishes.
	 */
	private void addPatchTasks(int r0, int r1, int c0, int c1, boolean invalidate, final boolean cancelOthers, final Event.Callback finishCallback)
	{
		DrawCallback invalidatecb = null;

		if (invalidate)
		{
			// This is the union of every tile in the range, clipped to the patch view size. For
			// example, with c0=0, c1=2, r0=0, r1=1 and a 1200x900 view, the right edge is
			// min(1536,1200) and the bottom is min(1024,900), which gives (0,0,1200,900).
			final Rect rcView = new Rect(c0 * 512, 		r0 * 512,
									     Math.min((c1 + 1) * 512, mPatchViewSize.x),	Math.min((r1 + 1) * 512, mPatchViewSize.y));
			invalidatecb = new DrawCallback()
			{
				@Override
				public void result(Task task) 
				{
					DrawPageTask pTask = (DrawPageTask)task;
					// The task is null when this callback is fired directly at the end of
					// addPatchTasks because no task took it.
					if (mDocViewer.isAutoScrolling()) return;
					if (pTask == null || pTask.mPageIndex == mPageIndex)
					{
						invalidate(rcView);
					}
				}
			};
		}

		DrawCallback finishcb = null;

		if (finishCallback != null)
		{
			finishcb = new DrawCallback()
			{
				@Override
				public void result(Task task) { finishCallback.result(null, true); }
			};
		}

		// Rows run bottom-up. The tile with r==r0 and c==c1 is the last one created, and the
		// non-tiling refresh path marks it final.
		for (int r = r1; r >= r0; r--)
		{
			for (int c = c0; c <= c1; c++)
			{

				Rect rcDraw = new Rect(
					c * 512, 		        r * 512,
					Math.min((c + 1) * 512, mPatchViewSize.x),	Math.min((r + 1) * 512, mPatchViewSize.y));
				// A column or row index can land exactly on the view edge. For example, at width
				// 1024, c1 = 1024/512 = 2 gives left=1024 and right=min(1536,1024)=1024. That tile
				// has zero width and is skipped.
				if (rcDraw.width() == 0 || rcDraw.height() == 0) continue;

				// stv_dvrect is a scratch key that is overwritten on every iteration. Entries are
				// therefore stored under a fresh PV_Rect.
				stv_dvrect.set(rcDraw);

				// reuse the patch image
				PV_Bitmap patch = mReusePatchs.get(stv_dvrect);
				if (patch != null)
				{
					// The patch moves back into the live map so it keeps being drawn. Only a patch
					// marked dirty by removeDirtyPatchAndTasks goes on to get a new render.
					mPatchs.put(new PV_Rect(rcDraw), patch);
					mReusePatchs.remove(stv_dvrect);
					if (!patch.mIsDirty) continue;
				}

				// reuse the render task
				DrawPageTask task = mReusePatchTasks.get(stv_dvrect);
				// A pending task is kept unless it was marked dirty. Attaching the shared
				// callbacks makes its completion count toward them, just like a new task.
				if (task != null && !task.isDirty())
				{
					mPatchTasks.put(new PV_Rect(rcDraw), task);
					mReusePatchTasks.remove(stv_dvrect);

					if (invalidatecb != null)
					{
						task.attachCallback(invalidatecb);
						invalidatecb.retain();
					}
					if (finishcb != null)
					{
						task.attachCallback(finishcb);
						finishcb.retain();
					}
				}
				else
				{
					// The task gets its own copy of mPatchViewSize. The result handler compares
					// that copy with the current and backup view sizes to decide where the bitmap
					// belongs.
					DrawPageTask newTask = new DrawPageTask(mDocManager, mDocManager.getDocument(),
							mPageIndex, mDocViewer.getViewStatus().mPageLayoutMode, mDocViewer.getViewStatus().mIsContinuous, 0, 0, 
									rcDraw, new Point(mPatchViewSize), 4, mDocViewer.getViewStatus().mRotation, 
									mDocViewer.getViewStatus().mNightMode, new Task.CallBack()
					{
						@Override
						public void result(Task task)
						{
							DrawPageTask pTask = (DrawPageTask)task;

							//check OOM message
							if (pTask.errorCode() == 10){
								mDocViewer.recoverForOOM();
								return;
							}

							// run the attached callbacks no matter what.
							if (pTask.mAttachedCallbacks != null)
							{
								// Each attached callback is released. The one whose count reaches
								// zero here fires, so a callback shared by many tiles fires only
								// once.
								for (Task.CallBack cb : pTask.mAttachedCallbacks)
								{
									DrawCallback drawCb = (DrawCallback)cb;
									drawCb.release();
									if (drawCb.getRefCount() == 0) drawCb.result(pTask);
								}
							}
							// The view may have been given another page since the task was queued.
							// In that case nothing is stored and the bitmap is recycled below.
							if (mPageIndex == pTask.mPageIndex)
							{
								stv_dvrect.set(pTask.mBmpArea);

								// The task is removed from the pending map only if it is still the
								// task registered for that tile at the same width. A newer task
								// for the same tile stays registered.
								if (pTask.mViewSize.x == mPatchViewSize.x && mPatchTasks.get(stv_dvrect) == pTask)
								{
									mPatchTasks.remove(stv_dvrect);
								}
								if (pTask.exeSuccess() && !pTask.isCanceled())
								{
									isPageReady = pTask.mIsPageReady;

									// A result at the current width replaces any older patch for
									// the tile, and the old bitmap is recycled first.
									if (pTask.mViewSize.x == mPatchViewSize.x)
									{
										PV_Rect key = new PV_Rect(pTask.mBmpArea);

										PV_Bitmap patchOld = mPatchs.get(key);

										if (patchOld != null)
										{
											mDocManager.recyclePatchBitmap(patchOld.mBitmap);
											mPatchs.remove(key);
										}
										mPatchs.put(key, new PV_Bitmap(pTask.mBmp));

										// When invalidate is set, the shared invalidatecb repaints
										// the whole range once. Otherwise, tiling refresh repaints
										// each tile as it lands, and non-tiling refresh repaints
										// the whole view only when the final tile lands.
										if (!invalidate && !mDocViewer.isAutoScrolling())
										{
											if (mDocManager.isTilingRefresh())
											{
												invalidate(pTask.mBmpArea);
											}
											else if (pTask.mIsFinal)
											{
												invalidate((Rect)null);
												pTask.setFinal(false);
											}
										}
										return;
									}
									// A task queued before onSettleForScale changed the size still
									// carries the old width. Its bitmap fills the backup map
									// instead of being dropped.
									if (pTask.mViewSize.x == mBakPatchViewSize.x)
									{
										mBakPatchs.put(new PV_Rect(pTask.mBmpArea), new PV_Bitmap(pTask.mBmp));

										if (!invalidate && !mDocViewer.isAutoScrolling())
										{
											if (mDocManager.isTilingRefresh())
											{
												invalidate(pTask.mBmpArea);
											}
											else if (pTask.mIsFinal)
											{
												invalidate((Rect)null);
												pTask.setFinal(false);
											}
										}
										return;
									}
								}
							}
							// the bitmap was not kept, give it back
							if (pTask.mBmp != null)
							{
								mDocManager.recyclePatchBitmap(pTask.mBmp);
							}
						}
					});

					if (task != null) task.deliverCallbacks(newTask);

					if (invalidatecb != null)
					{
						newTask.attachCallback(invalidatecb);
						invalidatecb.retain();
					}
					if (finishcb != null)
					{
						newTask.attachCallback(finishcb);
						finishcb.retain();
					}

					// cancelOthers only changes the priority of newly created tasks. Reused tasks
					// keep the priority they already had.
					if (cancelOthers) { newTask.setPriority(6); }

					// without tiling refresh, only the last patch of a layout pass triggers the full refresh
					if (!mDocManager.isTilingRefresh())
						if (r == r0 && c == c1)
							newTask.setFinal(true);
						else
							newTask.setFinal(false);

					mDocManager.addTask(newTask);
					mPatchTasks.put(new PV_Rect(rcDraw), newTask);
				}
			}
		}
		// If every tile was reused clean or was empty, no task holds these callbacks. They are
		// fired here so that callers are still notified.
		if (invalidatecb != null)
		{
			if (invalidatecb.getRefCount() == 0) { invalidatecb.result(null); }
		}
		if (finishcb != null)
		{
			if (finishcb.getRefCount() == 0) { finishcb.result(null); }
		}
	}

	/**
	 * Used for continuous layout mode 1. The fit scale of the widest and the tallest page is
	 * computed, and mMatchSize is rescaled by the ratio of the new fit to the old mMatchScale. The
	 * return value is the display zoom relative to the new match scale. For example, with a
	 * 1080x1920 container and a widest page of 600x800, scaleWidth = min(1.8, 2.4) = 1.8. In mode
	 * 1 the new match scale is 1080/600 = 1.8, so the zoom returned is 1.0.
	 */
	private float calculateContinueZoomFactor(int zoomMode)
	{
		PointF maxWidthPageSize = mDocManager.getMaxWidthSize();
		PointF maxHeightPageSize = mDocManager.getMaxHeightSize();

		float scaleWidth_maxWidthPage = Math.min(mPageContainer.getWidth() / maxWidthPageSize.x, mPageContainer.getHeight() / maxWidthPageSize.y);
		float scaleHeight_maxHeightPage = Math.min(mPageContainer.getWidth() / maxHeightPageSize.x, mPageContainer.getHeight() / maxHeightPageSize.y);		
		float scaleMatch_maxPage = Math.min(scaleWidth_maxWidthPage, scaleHeight_maxHeightPage);
		//------------------------------
		//mMatchScale: the scale needed for the longest width/height page to fit to the view.
		//fSizeScale: the ratio applied to mMatchSize.
		//fNewZoomScale: the display scale relative to mMatchScale.
		//------------------------------

		float fSizeScale = 1.0f;
		float fNewZoomScale = 1.0f;
		float fNewMatchScale;
		switch (zoomMode)
		{
		case 0:
			fNewZoomScale = mPageContainer.getMinZoomScale() * 1.0f;
			break;
		case 1:
			fNewMatchScale = mPageContainer.getWidth() / maxWidthPageSize.x;
			fSizeScale = scaleWidth_maxWidthPage / mMatchScale;
			mMatchScale = fNewMatchScale;
			fNewZoomScale = fNewMatchScale / scaleWidth_maxWidthPage;
			break;
		case 2:
			fNewMatchScale = mPageContainer.getHeight() / maxHeightPageSize.y;
			fSizeScale = scaleHeight_maxHeightPage / mMatchScale;
			mMatchScale = fNewMatchScale;
			fNewZoomScale = fNewMatchScale / scaleHeight_maxHeightPage;
			break;
		case 3:
			fSizeScale = scaleMatch_maxPage / mMatchScale;
			mMatchScale = scaleMatch_maxPage;
			// This is a value divided by itself, so mode 3 yields a zoom of 1.
			fNewZoomScale = scaleMatch_maxPage / scaleMatch_maxPage;
			break;
		default:
			break;
		}
		//------------------------------
		//RESIZE mMatchSize & mDispScale
		mMatchSize = new Point((int) (mMatchSize.x * fSizeScale), (int) (mMatchSize.y * fSizeScale));

		//invalid mMatchSize: fall back to the single page zoom factor
		if (mMatchSize.x <= 0 || mMatchSize.y <= 0)
		{
			fNewZoomScale = calculateSingleZoomFactor(zoomMode);
			int nWidth = (int) (mMatchSize.x * fNewZoomScale);
			int nHeight = (int) (mMatchSize.y * fNewZoomScale);
			mMatchSize = new Point(nWidth, nHeight);
		}
		else
		{
			mPageContainer.mStatus.mScale = fNewZoomScale;
		}
		return fNewZoomScale;
	}

	/**
	 * All pages share a scale derived from the largest page dimensions: mode 1 fits the widest
	 * page's width and mode 2 fits the tallest page's height. Other modes follow the custom
	 * minimum zoom mode, or else fit the screen. If this page at that scale truncates to zero in
	 * either dimension, the single-page scale is used instead.
	 */
	private float calculateContinuousMatchScale()
	{
		PointF maxWidthPageSize = mDocManager.getMaxWidthSize();
		PointF maxHeightPageSize = mDocManager.getMaxHeightSize();

		float fMaxWidthPage = maxWidthPageSize.x;
		float fMaxHeightPage = maxHeightPageSize.y;
		int zoomMode = mDocViewer.getViewStatus().mZoomMode;

		float longestWidthScale = 1.0f;

		switch (zoomMode)
		{
			case 1:
				longestWidthScale = mPageContainer.getWidth()/fMaxWidthPage;
				break;
			case 2:
				longestWidthScale = mPageContainer.getHeight()/fMaxHeightPage;
				break;
			default:
				if (mDocViewer.getViewStatus().mCustomMinZoomMode == 1) {
					longestWidthScale = mPageContainer.getWidth()/fMaxWidthPage;
				} else if (mDocViewer.getViewStatus().mCustomMinZoomMode == 2){
					longestWidthScale = mPageContainer.getHeight()/fMaxHeightPage;
				} else {
					longestWidthScale = Math.min( mDocViewer.getScreenWidth() / fMaxWidthPage, mDocViewer.getScreenHeight() / fMaxHeightPage);
				}
				break;
		}

		Point matchSize = new Point((int) (mPageSize.x * longestWidthScale), (int) (mPageSize.y * longestWidthScale));
		if (matchSize.x <= 0 || matchSize.y <= 0)
		{
			return calculateSingleMatchScale();
		}
		return longestWidthScale;
	}

	/**
	 * This is the same choice as the continuous version, but based on this page's own size. The
	 * default case uses the display view width and the raw screen height.
	 */
	private float calculateSingleMatchScale()
	{
		int zoomMode = mDocViewer.getViewStatus().mZoomMode;
		float pageWidth = mPageSize.x;
		float pageHeight = mPageSize.y;

		switch (zoomMode)
		{
			case 1:
				return mPageContainer.getWidth() / pageWidth;
			case 2:
				return mPageContainer.getHeight() / pageHeight;
			default:
				if (mDocViewer.getViewStatus().mCustomMinZoomMode == 1) {
					return mPageContainer.getWidth() / pageWidth;
				}
				else if (mDocViewer.getViewStatus().mCustomMinZoomMode == 2){
					return mPageContainer.getHeight() / pageHeight;
				}
				return Math.min(mDocViewer.getDisplayViewWidth() / pageWidth, mDocViewer.getRawScreenHeight() / pageHeight);
		}
	}

	/**
	 * Mode 0 takes the container's minimum zoom. Modes 1 to 3 store the page's fit scale as
	 * mMatchScale and return its ratio to calculateMatchScale(), which is computed beforehand. For
	 * example, a 500-wide page in a 1000-wide container in mode 1 gives a fit of 2.0. If the match
	 * scale is also 2.0, the result is 1.0.
	 */
	private float calculateSingleZoomFactor(int zoomMode)
	{
		float dispScale = 1.0f;
		float fNewMatchScale = calculateMatchScale();
		float fNewZoomScale = 1.0f;
		switch (zoomMode)
		{
		case 0:
			fNewZoomScale = mPageContainer.getMinZoomScale() * 1.0f;
			dispScale = fNewZoomScale * dispScale;
			break;
		case 1:
			fNewZoomScale = (float) mPageContainer.getWidth() / mPageSize.x;
			mMatchScale = fNewZoomScale;
			dispScale = fNewZoomScale / fNewMatchScale;
			break;
		case 2:
			fNewZoomScale = (float) mPageContainer.getHeight() / mPageSize.y;
			mMatchScale = fNewZoomScale;
			dispScale = fNewZoomScale / fNewMatchScale;
			break;
		case 3:
			fNewZoomScale = Math.min((float) mPageContainer.getWidth() / mPageSize.x, (float) mPageContainer.getHeight() / mPageSize.y);
			mMatchScale = fNewZoomScale;
			dispScale = fNewZoomScale / fNewMatchScale;
			break;
		default:
			break;
		}
		return dispScale;
	}

	private float calculateZoomFactor(int zoomMode)
	{
		ViewStatus viewStatus = mPageContainer.mStatus;
		// Only continuous layout mode 1 uses the multi-page computation. Every other layout uses
		// the single-page one.
		if (viewStatus.mIsContinuous && viewStatus.mPageLayoutMode == 1)
		{
			return calculateContinueZoomFactor(zoomMode);
		}
		return calculateSingleZoomFactor(zoomMode);
	}

	/**
	 * rcDraw is in current patch-view coordinates, and bakScale converts it to the backup view
	 * size. For example, with a backup width of 1000 and a current width of 2000, bakScale is 0.5,
	 * so x from 1024 to 1536 maps to 512 to 768, which is backup column 1. This returns false only
	 * when the backup map is empty. Otherwise it fills the area from backup tiles, the back image
	 * or white.
	 */
	private boolean drawBakPatches(Canvas canvas, Point viewSize, RectF rcDraw, float patchScale)
	{
		// bak patches are scaled to (size of last time : size of this time)
		if (mBakPatchs.size() == 0) return false;
		float bakScale = ((float)mBakPatchViewSize.x / viewSize.x);

		stv_bak_drawarea.set(rcDraw);
		scaleRect(stv_bak_drawarea, bakScale);
		int c0 = (int)(stv_bak_drawarea.left / 512.0f);
		int c1 = (int)(stv_bak_drawarea.right / 512.0f);
		int r0 = (int)(stv_bak_drawarea.top / 512.0f);
		int r1 = (int)(stv_bak_drawarea.bottom / 512.0f);

		for (int r = r0; r <= r1; r++)
		{
			for (int c = c0; c <= c1; c++)
			{

				stv_dvrect.set(
					c * 512, 		r * 512,
					Math.min((c + 1) * 512, mBakPatchViewSize.x),	Math.min((r + 1) * 512, mBakPatchViewSize.y));
				if (stv_dvrect.width() == 0 || stv_dvrect.height() == 0) continue;
				// The source starts as the whole backup tile, is cut to the draw area, and is
				// shifted into tile-local bitmap pixels. The destination is the same cut area,
				// divided by bakScale*patchScale to reach view pixels.
				stv_bak_srcarea.set(stv_dvrect.mRect);
				stv_bak_dstarea.set(stv_dvrect.mRect);

				PV_Bitmap patch = mBakPatchs.get(stv_dvrect);
				if (patch != null)
				{
					stv_bak_srcarea.intersect(stv_bak_drawarea);
					stv_bak_srcarea.offset(-stv_bak_dstarea.left, -stv_bak_dstarea.top);
					stv_bak_dstarea.intersect(stv_bak_drawarea);
					scaleRect(stv_bak_dstarea, 1.0f / (bakScale * patchScale));
					stv_bak_srcarea.round(stv_srcrect);
					stv_bak_dstarea.round(stv_dstrect);
					canvas.drawBitmap(patch.mBitmap, stv_srcrect, stv_dstrect, mPaint);
					continue;
				}
				if (mBackImage != null && !mBackImage.isRecycled())
				{
					stv_bak_dstarea.intersect(stv_bak_drawarea);
					// The back image covers the whole page at its own resolution. These factors
					// map backup-view coordinates onto its pixels.
					float xScale = (float)mBackImage.getWidth() / mBakPatchViewSize.x;
					float yScale = (float)mBackImage.getHeight() / mBakPatchViewSize.y;
					stv_bak_srcarea.set(
							stv_bak_dstarea.left * xScale,
							stv_bak_dstarea.top * yScale,
							stv_bak_dstarea.right * xScale,
							stv_bak_dstarea.bottom * yScale);
					scaleRect(stv_bak_dstarea, 1.0f / (bakScale * patchScale));
					stv_bak_srcarea.round(stv_srcrect);
					stv_bak_dstarea.round(stv_dstrect);
					canvas.drawBitmap(mBackImage, stv_srcrect, stv_dstrect, mPaint);
					continue;
				}
				mPaint.setColor(Color.WHITE);
				stv_bak_dstarea.intersect(stv_bak_drawarea);
				scaleRect(stv_bak_dstarea, 1.0f / (bakScale * patchScale));
				stv_bak_dstarea.round(stv_dstrect);
				canvas.drawRect(stv_dstrect, mPaint);
			}
		}
		return true;
	}

	/**
	 * dirtyRect is in page-view coordinates and is scaled to patch coordinates like the _layout
	 * draw area. The tiles and tasks are only flagged dirty, so the next _layout keeps showing a
	 * dirty patch while it queues a replacement. mBakPatchViewSize is set to the current size, but
	 * the backup map itself is not changed here.
	 */
	private void removeDirtyPatchAndTasks(Rect dirtyRect)
	{
		float scale = (float)mPatchViewSize.x / mRect.width();
		int c0 = (int) (dirtyRect.left * scale / 512.0f);
		int c1 = (int) (dirtyRect.right * scale / 512.0f);
		int r0 = (int) (dirtyRect.top * scale / 512.0f);
		int r1 = (int) (dirtyRect.bottom * scale / 512.0f);

		mBakPatchViewSize.set(mPatchViewSize.x, mPatchViewSize.y);

		// mark the patches and tasks inside the dirty rect as dirty
		PV_Bitmap patch;
		DrawPageTask task;

		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				Rect rcDraw = new Rect(
						c * 512, r * 512,
						Math.min((c + 1) * 512, mPatchViewSize.x), Math.min((r + 1) * 512, mPatchViewSize.y));

				if (rcDraw.width() == 0 || rcDraw.height() == 0)
				{
					continue;
				}

				stv_dvrect.set(rcDraw);

				patch = mPatchs.get(stv_dvrect);
				if (patch != null)
				{
					patch.mIsDirty = true;
				}
				task = mPatchTasks.get(stv_dvrect);
				if (task != null)
				{
					task.setDirty(true);
				}
			}
		}
	}

	/**
	 * The rectangle is scaled in place about the origin, not about its center.
	 */
	private void scaleRect(RectF rect, float scale)
	{
		rect.left *= scale;
		rect.top *= scale;
		rect.right *= scale;
		rect.bottom *= scale;
	}

	@Override
	protected void _layout(int l, int t, int r, int b, boolean invalidate, boolean cancelOthers, Event.Callback finishCallback)
	{
		// mRect is updated before the scale is computed, so the tile range reflects the new page
		// rectangle.
		mRect.set(l, t, r, b);
		// The && is evaluated first, so auto scroll only blocks the layout when the constant
		// allows it. A blank page always skips. The finish callback reports false in both cases.
		if (mIsBlank || Constants.ST_FOR_AUTOSCROLL && mDocViewer.isAutoScrolling())
		{
			if (finishCallback != null) { finishCallback.result(null, false); }
			return;
		}

		getDrawArea(stv_drawarea);

		if (stv_drawarea.width() == 0 || stv_drawarea.height() == 0)
		{
			removeAllPatchTasks();
			removeAllPatchImages();
			if (finishCallback != null) { finishCallback.result(null, false); }
			return;
		}

		// The page may be zoomed since the tiles were made, so view coordinates are converted to
		// patch coordinates. For example, if mRect is 1000 wide and the patch view is 2000 wide,
		// the scale is 2. A draw area from 300 to 700 becomes 600 to 1400, which covers columns 1
		// to 2.
		float scale = (float)mPatchViewSize.x / mRect.width();

		int c0 = (int) (stv_drawarea.left * scale / 512.0f);
		int c1 = (int) (stv_drawarea.right * scale / 512.0f);
		int r0 = (int) (stv_drawarea.top * scale / 512.0f);
		int r1 = (int) (stv_drawarea.bottom * scale / 512.0f);

        /* Convenience for smooth zoom:
         	not removing patches and tasks immediately,
        	but storing them for later time removing */
		PV_HashMap<PV_Rect, PV_Bitmap> tmpPatchs = mPatchs;
		// After the swap, the live maps are empty and addPatchTasks moves still-needed entries
		// back out of the reuse maps. Recycling before that call would free bitmaps that are about
		// to be reused.
		mPatchs = mReusePatchs;
		mReusePatchs = tmpPatchs;

		PV_HashMap<PV_Rect, DrawPageTask> tmpTasks = mPatchTasks;
		mPatchTasks = mReusePatchTasks;
		mReusePatchTasks = tmpTasks;
		addPatchTasks(r0, r1, c0, c1, invalidate, cancelOthers, finishCallback);

		// Whatever is left lies outside the new tile range and is recycled or canceled.
		for (PV_Bitmap patchBitmap : mReusePatchs.values())
		{
			mDocManager.recyclePatchBitmap(patchBitmap.mBitmap);
		}
		mReusePatchs.clear();

		for (Task task : mReusePatchTasks.values())
		{
			mDocManager.cancelTask(task);
		}
		mReusePatchTasks.clear();

	}

	@Override
	protected float calculateMatchScale() {
		if (mPageContainer.mStatus.mIsContinuous) {
			return calculateContinuousMatchScale();
		} else {
			return calculateSingleMatchScale();
		}
	}

	@Override
	protected Point calculateMatchSize() {
		return new Point((int)(mPageSize.x * mMatchScale), (int)(mPageSize.y * mMatchScale));
	}

	@Override
	protected void drawPage(Canvas canvas)
	{
		drawPage_New(canvas);
	}
	
	/**
	 * The draw area is the container area cut to the page rectangle, moved into page-local
	 * coordinates, and cut again to the canvas clip. It is then scaled to patch coordinates to
	 * pick tiles. Each tile is drawn from the first source that has it: the live patch, then the
	 * backup tiles, then the back image, then the background color.
	 */
	protected void drawPage_New(Canvas canvas)
	{
		stv_drawarea.set(0, 0, mPageContainer.getWidth(), mPageContainer.getHeight());
		if (!stv_drawarea.intersect(mRect.left, mRect.top, mRect.right, mRect.bottom)) return;
		stv_drawarea.offset(-mRect.left, -mRect.top);

		canvas.getClipBounds(stv_cliprect);

		if (!stv_drawarea.intersect(stv_cliprect.left, stv_cliprect.top, stv_cliprect.right, stv_cliprect.bottom)) return;

		float scale = (float)mPatchViewSize.x / mRect.width();
		scaleRect(stv_drawarea, scale);
		int c0 = (int)(stv_drawarea.left / 512.0f);
		int c1 = (int)(stv_drawarea.right / 512.0f);
		int r0 = (int)(stv_drawarea.top / 512.0f);
		int r1 = (int)(stv_drawarea.bottom / 512.0f);

		for (int r = r0; r <= r1; r++)
		{
			for (int c = c0; c <= c1; c++)
			{

				stv_dvrect.set(
					c * 512, 		r * 512,
					Math.min((c + 1) * 512, mPatchViewSize.x),	Math.min((r + 1) * 512, mPatchViewSize.y));
				if (stv_dvrect.width() == 0 || stv_dvrect.height() == 0) continue;
				stv_srcarea.set(stv_dvrect.mRect);
				stv_dstarea.set(stv_dvrect.mRect);

				PV_Bitmap patch = mPatchs.get(stv_dvrect);
				if (patch != null)
				{
					stv_srcarea.intersect(stv_drawarea);
					stv_srcarea.offset(-stv_dstarea.left, -stv_dstarea.top);
					stv_dstarea.intersect(stv_drawarea);
					scaleRect(stv_dstarea, 1.0f / scale);
					stv_srcarea.round(stv_srcrect);
					stv_dstarea.round(stv_dstrect);
					canvas.drawBitmap(patch.mBitmap, stv_srcrect, stv_dstrect, mPaint);
					continue;
				}
				// The draw area passed here is the whole tile, still unmodified. Once the backup
				// map holds anything, it covers this tile and the later fallbacks are skipped.
				if (drawBakPatches(canvas, mPatchViewSize, stv_dstarea, scale)) continue;
				if (mBackImage != null  && !mBackImage.isRecycled())
				{
					stv_dstarea.intersect(stv_drawarea);
					float xScale = (float)mBackImage.getWidth() / (float)mPatchViewSize.x;
					float yScale = (float)mBackImage.getHeight() / (float) mPatchViewSize.y;

					stv_srcarea.set(
						stv_dstarea.left * xScale,
						stv_dstarea.top * yScale,
						stv_dstarea.right * xScale,
						stv_dstarea.bottom * yScale);

					scaleRect(stv_dstarea, 1.0f / scale);
					stv_srcarea.round(stv_srcrect);
					stv_dstarea.round(stv_dstrect);
					canvas.drawBitmap(mBackImage, stv_srcrect, stv_dstrect, mPaint);
					continue;
				}
				mPaint.setColor(mDocViewer.getViewStatus().mBackColor);
				stv_dstarea.intersect(stv_drawarea);
				scaleRect(stv_dstarea, 1.0f / scale);
				stv_dstarea.round(stv_dstrect);
				canvas.drawRect(stv_dstrect, mPaint);
			}
		}

		// When this check denies access to the page, red wrapper text is drawn centered vertically
		// over the tiles. The method then returns before the extension and control overlays are
		// drawn. The text size is 50 times the view scale.
		if(mDocViewer.isCDRM() && !mDocManager.isOwner() && mDocManager.getAcl()!=null&&!mDocManager.getAcl().isAccessPage(getPageIndex())) {
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(50 * mDocViewer.getViewStatus().mScale);
			StaticLayout staticLayout = new StaticLayout(mDocManager.getAcl().getWrapperContent(), textPaint, getWidth() - 10, Layout.Alignment.ALIGN_CENTER, (float) 1.5, 0.0f, false);
			canvas.save();
			canvas.translate(10, getHeight() / 2);
			staticLayout.draw(canvas);
			canvas.restore();
			return;
		}

        if (mDocViewer.getUIExtensionsManager() != null)
        {
            mDocViewer.getUIExtensionsManager().onDraw(getPageIndex(), canvas);
        }
        mDocViewer.onDrawForControls(getPageIndex(), canvas);
	}

	@Override
	protected Point getReflowParseSize()
	{
		return new Point(0, 0);
	}

	@Override
	public void invalidateForModify(Rect updateArea, final Event.Callback resultCallback)
	{
		// Nothing is done until some render has reported the page ready.
		if (!isPageReady) return;

		// Tiles are flagged first so that the forced re-layout below replaces them. The back image
		// is also re-rendered because the page content changed.
		removeDirtyPatchAndTasks(updateArea);
		updateBackImage(true);

		_layout(mRect.left, mRect.top, mRect.right, mRect.bottom, true, true, new Event.Callback()
		{
			@Override
			public void result(Event event, boolean success)
			{
				if (resultCallback != null) resultCallback.result(event, success);
			}
		});
	}

	@Override
	protected void measure(int r, int b)
	{
		if (mIsMeasured && mRect.width() == r && mRect.height() == b) return;

		mRect.right = mRect.left + r;
		mRect.bottom = mRect.top + b;

		if (!mIsMeasured)
		{
			mIsMeasured = true;
			mPatchViewSize.set(mRect.width(), mRect.height());
		}
	}

	@Override
	protected boolean needDrawBackground() {
		// The && groups first, so a background is needed for a blank page, or when there is
		// neither a back image nor any tiles.
		return mIsBlank || mBackImage == null && mPatchs.size() == 0 && mBakPatchs.size() == 0;		
	}

	@Override
	protected void onDaynightModeChanged()
	{	
		// Every cached bitmap was rendered in the old mode, so the back image, the tiles, the
		// backup tiles and the pending tasks are all discarded before a fresh render is requested.
		if (mIsBlank) return;
		if (mBackImage != null)
		{
			mDocManager.recycleBackBitmap(mBackImage);
			mBackImage = null;			
		}
		if(mBackImageTask != null){
			mDocManager.cancelTask(mBackImageTask);
			mBackImageTask = null;
		}
		
		removeAllPatchTasks();
		removeAllPatchImages();
		removeAllBakPatchImages();
		updateBackImage(true);
		_layout(mRect.left, mRect.top, mRect.right, mRect.bottom, true, false, null);
	}

	@Override
	protected void onParentSizeChanged()
	{
		if (mIsBlank) return;

		float oldScale = mMatchScale;
		mMatchScale = calculateMatchScale();
		mMatchSize = calculateMatchSize();

		// A view sitting at the minimum zoom keeps its display scale. In zoom mode 0 the absolute
		// zoom is preserved and clamped. For example, mDispScale 2 with an old match scale of 1.5
		// and a new one of 1.0 gives 3.0, limited to the maximum zoom.
		if (mDispScale != mPageContainer.getMinZoomScale())
		{
			int zoomMode = mPageContainer.mStatus.mZoomMode;
			if (zoomMode != 0)
			{
				mDispScale = calculateZoomFactor(zoomMode);
			}
			else
			{
				mDispScale = Math.min(mPageContainer.getMaxZoomScale(), Math.max(mPageContainer.getMinZoomScale(), mDispScale * oldScale / mMatchScale));
			}
		}
	}

	@Override
	protected void onSettleForScale()
	{
		// The patch view size differs from the page rectangle once a zoom has ended at a new size.
		if (mPatchViewSize.x != mRect.width() || mPatchViewSize.y != mRect.height())
		{
			if (mIsBlank)
			{
				mPatchViewSize.set(mRect.width(), mRect.height());
			}
			else
			{
				// keep the larger set of patches as bak patches
				if (mPatchs.size() >= mBakPatchs.size())
				{
					removeAllBakPatchImages();
					mBakPatchViewSize.set(mPatchViewSize.x, mPatchViewSize.y);
					mBakPatchs.putAll(mPatchs);
				}
				else
				{
					removeAllPatchImages();
				}
				removeAllPatchTasks();

				mPatchViewSize.set(mRect.width(), mRect.height());
				mPatchs.clear();
			}
		}
		if (mIsBlank) return;

		Rect rcView = mRect;
		// The finish callback fires after all the new tiles are done, and only then are the backup
		// tiles dropped.
		_layout(rcView.left, rcView.top, rcView.right, rcView.bottom, false, false, new Event.Callback()
		{
			@Override
			public void result(Event event, boolean success)
			{
				removeAllBakPatchImages();
			}
		});
	}

	@Override
	protected void onSettleForScroll()
	{
		// Scrolling keeps the same size, so only the tiles newly brought into view get tasks.
		if (mIsBlank) return;

		Rect viewrect = mRect;
		_layout(viewrect.left, viewrect.top, viewrect.right, viewrect.bottom, false, false, null);
	}

	@Override
	protected void releaseResources()
	{
		super.releaseResources();
		if (mBackImage != null)
		{
			mDocManager.recycleBackBitmap(mBackImage);
			mBackImage = null;			
		}
		if(mBackImageTask != null){
			mDocManager.cancelTask(mBackImageTask);
			mBackImageTask = null;
		}

		removeAllPatchTasks();
		removeAllPatchImages();
		removeAllBakPatchImages();
	}

	/**
	 * Each backup bitmap is handed back to the DocManager before the map is emptied.
	 */
	protected void removeAllBakPatchImages()
	{
		for (PV_Bitmap patch : mBakPatchs.values())
		{
			mDocManager.recyclePatchBitmap(patch.mBitmap);
		}
		mBakPatchs.clear();
	}

	@Override
	protected void setPage(int pageIndex, PointF pdfPageSize, PointF pageSize)
	{
		mIsBlank = false;
		mPdfPageSize.set(pdfPageSize);
		mPageSize.set(pageSize);
		// The match scale and size are reset, and the display scale returns to 1.
		mMatchScale = calculateMatchScale();
		mMatchSize = calculateMatchSize();
		mDispScale = 1.0f;
		boolean isSamePage = (mPageIndex == pageIndex);
		if (!isSamePage)
		{
			mPageIndex = pageIndex;
		}
		// Passing false requests a back image only when there is neither an image nor a pending
		// task. A back image already held is kept.
		updateBackImage(false); //not need remove old bitmap
		mPageContainer.onPageLoaded(mPageIndex);
		// For the same page, a new layout is requested from the container.
		if (isSamePage)
		{
			mPageContainer.requestLayout(this);
		}
	}

	/**
	 * The whole page is rendered at the DocManager's back image size. Progress results from a
	 * non-forced update are shown at once as an intermediate image. A final success stores the
	 * image; the old one is recycled only on a forced update.
	 */
	protected void updateBackImage(final boolean isForeUpdate)
	{
		if (mBackImage == null && mBackImageTask == null || isForeUpdate)
		{
			if(mBackImageTask != null){
				mDocManager.cancelTask(mBackImageTask);
				mBackImageTask = null;
			}
			Point size = mDocManager.getBackImageSize(mPageIndex);
			Task task = new DrawPageTask(mDocManager, mDocManager.getDocument(), 
					mPageIndex, mDocViewer.getViewStatus().mPageLayoutMode, mDocViewer.getViewStatus().mIsContinuous, 0, 0, 
							new Rect(0, 0, size.x, size.y), size, 
				2, mDocViewer.getViewStatus().mRotation, mDocViewer.getViewStatus().mNightMode, 
				new Task.CallBack()
				{
					@Override
					public void result(Task task)
					{
						DrawPageTask pTask = (DrawPageTask)task;

						//check OOM message
						if (pTask.errorCode() == 10){ mDocViewer.recoverForOOM(); return; }

						if (mPageIndex == pTask.mPageIndex)
						{
							if (pTask.mIsProgress && !pTask.isCanceled())
							{
								// Progress frames of a forced update are not shown, so the current
								// image stays until the final one arrives.
								if (!isForeUpdate && !mDocViewer.isAutoScrolling())
								{
									mBackImage = pTask.mBmp;
									invalidate((Rect)null);
								}
								return;
							}
							// This is cleared only if no newer back image task has replaced this
							// one.
							if (mBackImageTask == task)
							{
								mBackImageTask = null;
							}
							if (pTask.exeSuccess() && !pTask.isCanceled())
							{
								isPageReady = pTask.mIsPageReady;

								if (mBackImage != null && isForeUpdate) mDocManager.recycleBackBitmap(mBackImage);
								mBackImage = pTask.mBmp;

								// A forced update comes from callers that already run _layout
								// themselves. A non-forced one lays out the tiles here.
								if (isForeUpdate || mDocViewer.isAutoScrolling()) return;

								onSettleForScroll(); // force update patches

								if (!mDocManager.isTilingRefresh()) return;

								invalidate((Rect)null);
								return;
							}
						}
						//canceled bitmap may be null
						if(pTask.mBmp != null && isForeUpdate)
						{
							mDocManager.recycleBackBitmap(pTask.mBmp);
						}
					}
				});

			// The task is remembered so that a later forced update, a mode change or a release can
			// cancel it.
			task.setPriority(4);
			mDocManager.addTask(task);
            mBackImageTask = task;
		}
	}
	/**
	 * This is the view size the backup tiles were rendered at. Their keys are tile rectangles at
	 * that size.
	 */
	private Point mBakPatchViewSize;
	private PV_HashMap<PV_Rect, PV_Bitmap> mBakPatchs;
	/**
	 * A whole-page image at the DocManager's back image size, used wherever neither live nor
	 * backup tiles cover an area.
	 */
	private Bitmap mBackImage;
	private Task mBackImageTask;
}
