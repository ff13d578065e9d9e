/*
 * Keeps the per-document state behind PDFViewCtrl: cached page sizes, crop rectangles, the running
 * largest page sizes used for zoom scales, pooled bitmaps, and the ACL and RMS settings. It also
 * queues document work on a TaskServer. Page sizes and crop rects are filled lazily: a getter
 * returns a cached value or null, and on null it queues a task whose callback stores the result in
 * mPageSizes and passes it to the page view if that view still shows the page. Background chains
 * queue one task per page, each callback queuing the next, and stop once their generation id is
 * stale, the document is closed or the layout changed. Every open call enables task adding, while
 * closeDocument cancels all tasks, queues the close and then disables adding.
 */
package com.zaltero.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zaltero.sdk.addon.xfa.AppProviderCallback;
import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.sdk.addon.xfa.XFAPage;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.PageBasicInfo;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.rms.RMSManager;
import com.zaltero.sdk.rms.RMSWatermark;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DocManager {
	/**
	 * Cached geometry for one page: mPdfPageSize is the page or crop size in page units, and
	 * mDispPageSize is the size the page view lays out. Every PageProp built in this class has
	 * mShowImage true and mTextLines null.
	 */
	static class PageProp {
		int mPageLayout;
		boolean mShowImage;
		PointF mPdfPageSize;
		PointF mDispPageSize;
		Matrix mPageMatrix;
		ArrayList<String> mTextLines;
		
		protected PageProp(int pageLayout, boolean showImage, PointF pdfPageSize, PointF dispPageSize, Matrix pageMatrix, ArrayList<String> textLines) {
			mPageLayout = pageLayout;
			mShowImage = showImage;
			mPdfPageSize = pdfPageSize;
			mDispPageSize = dispPageSize;
			mPageMatrix = pageMatrix;
			mTextLines = textLines;			
		}
	}
	
	/**
	 * Generation id for the background page-size chain; loadAllPageSizes bumps it so callbacks
	 * from an older chain see a mismatch and stop.
	 */
	protected long mLoadPageTaskId = 0;
	private PDFViewCtrl mPdfView = null;
	private Point mScreenSize = null;
	private TaskServer mTaskServer;
	private boolean mIsTilingRefresh = true;
	protected boolean mIsOpenDocAsync = false;
	/**
	 * Pool of at most BKIMG_CACHE_COUNT background bitmaps, filled by recycleBackBitmap and taken
	 * by getBackBitmap.
	 */
	private ArrayList<Bitmap> mBackBitmapList = new ArrayList<Bitmap>(8);
	/**
	 * Pool of 512x512 tile bitmaps, capped at PATCH_CACHE_COUNT.
	 */
	private ArrayList<Bitmap> mPatchBitmapList = new ArrayList<Bitmap>(8);
	private ACL mAcl;
	/**
	 * -1 is the value every method here treats as no cropping: getCropRect then returns the whole
	 * page, and the max-size and matrix code reads raw page sizes.
	 */
	private int mCropMode = -1;
	/**
	 * Crop rect per page index, stored in page orientation with top greater than bottom, e.g. a
	 * full 612x792 page is (0, 792, 612, 0).
	 */
	private HashMap<Integer, RectF> mCropRects = new HashMap<Integer, RectF>();
	/**
	 * Crop rect shared by all pages when mIsUseFixedCropRect is set; getCropRect clips it to each
	 * page and caches the result in mCropRects.
	 */
	private RectF mFixedCropRect = new RectF();
	private boolean mIsUseFixedCropRect = false;
	private int mLoadCropPageTaskId;
	/**
	 * Generation id for the calcAllPageCropRect chain, compared in each callback.
	 */
	protected long mCalcPageCropRectTaskId = 0;
	private boolean mIsOwner = false;
	private int mUserPermission = -1;
	private RMSManager mRMSManager;
	private SDKSharedPreferences mSP;
	private XFADoc mXFADoc = null;
	private boolean mIsDynamicXFA = false;
	private static AppProviderCallback mAppProvider;
	/**
	 * Size of the widest page seen so far, with both coordinates kept, so max_width_size.y is that
	 * page's height, not the largest height.
	 */
	private PointF max_width_size = new PointF();
	/**
	 * Size of the tallest page seen so far, with both coordinates kept.
	 */
	private PointF max_height_size = new PointF();
	/**
	 * Index of the last PAGE_SIZE group, e.g. 250 pages give floor(2.5) = 2, so groups 0, 1 and 2.
	 */
	private int max_page_num;
	/**
	 * Indices of the page groups already folded into the max sizes; group 0 is added whenever a
	 * full recalculation starts.
	 */
	private final List<Integer> calculated_pages_num = new ArrayList<Integer>();
	private final static int NEXT_PAGES_COUNT = 4; // current page's next pages count.
	private final static int PREV_PAGES_COUNT = 4; // current page's previous pages count.
	private final static int PAGE_SIZE = 100; // page group size.
	protected SparseArray<PageProp> mPageSizes;
	/**
	 * Static, so each DocManager constructed resets this for every instance; the constructor sets
	 * it to the number of 512-pixel tiles that cover the screen.
	 */
	private static int PATCH_CACHE_COUNT = 4;
	private static int BKIMG_CACHE_COUNT = 2;
	private static final int MAX_CROP_PAGE_SIZE = 10000;

	/**
	 * Builds the task server and sizes the tile pool from the raw screen size. For a 1080x1920
	 * screen: (1080 + 511) / 512 = 3 columns and (1920 + 511) / 512 = 4 rows, so PATCH_CACHE_COUNT
	 * becomes 12. The threshold matches the 512x512 bitmaps made by getPatchBitmap.
	 */
	protected DocManager(PDFViewCtrl pdfView) {
		mPdfView = pdfView;
		mTaskServer = new TaskServer(mPdfView);
		mPageSizes = new SparseArray<PageProp>();
		int screenWidth = mPdfView.getRawScreenWidth();
		int screenHeight = mPdfView.getRawScreenHeight();

		int threshold = 512;
		int horizontalTileCount = (screenWidth + threshold - 1) / threshold;
		int verticalTileCount = (screenHeight + threshold - 1) / threshold;
		PATCH_CACHE_COUNT = verticalTileCount * horizontalTileCount;
	}

	protected ACL getAcl() {
		return mAcl;
	}
	
	protected AppProviderCallback getAppProvider() {
		return mAppProvider;
	}
	
	protected int getCropMode(){
		return mCropMode;
	}
	
	protected XFADoc getXFADoc()
	{
		return mXFADoc;
	}
	
	protected void setXFADoc(XFADoc xfaDoc)
	{
		mXFADoc = xfaDoc;
	}
	
	protected PDFViewCtrl getPDFView(){
		return mPdfView;
	}
	
	protected PDFDoc getDocument() {
		return mPdfView.getDoc();
	}
	
	protected SDKSharedPreferences getSharedPreferences()
	{
		return mSP;
	}
	
	protected void setSharedPreferences(SDKSharedPreferences sp)
	{
		mSP = sp;
	}
	
	protected TaskServer getTaskServer()
	{
		return mTaskServer;
	}
	
	protected boolean isDynamicXFA()
	{
		return mIsDynamicXFA;
	}
	
	/**
	 * True only for a non-null, non-empty XFA document whose getType() is 0; used by callers that
	 * have not yet stored the document in mXFADoc.
	 */
	protected boolean isDynamicXFA(XFADoc xfaDoc) throws PDFException
	{
		return xfaDoc != null && !xfaDoc.isEmpty() && xfaDoc.getType() == 0;
	}
	
	protected boolean isOwner() {
		return mIsOwner;
	}
	
	/**
	 * Rotations 1 and 3 swap width and height; callers add page rotation and view rotation modulo
	 * 4 before asking.
	 */
	protected boolean isRotationVertical(int rotation) {
		if (rotation == 1 || rotation == 3)
			return true;
		return false;
	}
	
	protected boolean isPageViewVertical() {
		return isRotationVertical(mPdfView.getViewStatus().mRotation);
	}
	
	protected boolean isTilingRefresh() {
		return mIsTilingRefresh;
	}
	
	protected void setAppProvider(AppProviderCallback appProvider)
	{
		mAppProvider = appProvider;
	}
	
	protected void setCropMode(int mode) {
		mCropMode = mode;
	}
	
	/**
	 * Index -1 installs one fixed crop for all pages and rebuilds every size from scratch.
	 * Documents with more than MAX_CROP_PAGE_SIZE pages are measured by a background chain, and
	 * smaller ones synchronously in this call. Any other index stores that page's rect, turns off
	 * the fixed mode and widens the max sizes. The maxima are reset only when no per-page rect
	 * exists yet, so the first page's size becomes the starting maximum. Always returns true.
	 */
	protected boolean setCropRect(int index, @NonNull RectF rectf, PointF rotatePageSize)
	{
		if (index == -1/*crop all pages*/)
		{
			mIsUseFixedCropRect = true;
			mFixedCropRect.set(rectf);

			// Sizes and maxima are cleared first, because loadCropPageSize only appends and only
			// ever widens the maxima.
			mPageSizes.clear();
			mCropRects.clear();
			max_width_size.set(0.0f,0.0f);
			max_height_size.set(0.0f,0.0f);

			if (mPdfView.getPageCount() > MAX_CROP_PAGE_SIZE){
				loadAllCropPageSizeInBack(mFixedCropRect);
			} else {
				for (int i = 0; i < mPdfView.getPageCount(); ++i)
				{
					loadCropPageSize(i, mFixedCropRect);
				}
			}
		}
		else
		{
			mIsUseFixedCropRect = false;
			if(mCropRects.isEmpty())
			{
				max_width_size.set(0.0f,0.0f);
				max_height_size.set(0.0f,0.0f);
			}
			mCropRects.put(index, rectf);
			PointF pageSize = clacCropSize(index, rectf);
			// In mode 2 an existing entry is replaced with put. append is meant for keys above the
			// current largest, and SparseArray falls back to an ordinary put when they are not.
			if(mCropMode == 2) {
				mPageSizes.put(index, new PageProp(mPdfView.getPageLayoutMode(), true, pageSize, pageSize, null, null));
			} else {
				mPageSizes.append(index, new PageProp(mPdfView.getPageLayoutMode(), true, pageSize, pageSize, null, null));
			}
			if (pageSize.x > max_width_size.x)
				max_width_size.set(pageSize);
			if (pageSize.y > max_height_size.y)
				max_height_size.set(pageSize);
		}
		
		return true;
	}
	
	/**
	 * Re-runs setCropRect for every stored crop so the sizes and maxima follow the current view
	 * rotation, which clacCropSize reads.
	 */
	protected void reCalculateCropMaxSize() {
		if (mIsUseFixedCropRect) {
			setCropRect(-1, mFixedCropRect, new PointF());
		} else {
			// Iterates over a copy because setCropRect writes back into mCropRects for each entry.
			HashMap<Integer, RectF> cropRects = new HashMap<Integer, RectF>(mCropRects);
			for (Map.Entry<Integer, RectF> entry : cropRects.entrySet()) {
				setCropRect(entry.getKey(), entry.getValue(), new PointF());
			}
			cropRects.clear();
		}
	}
	
	public void resetCropResources() {
		mIsUseFixedCropRect = false;
		mCropRects.clear();
		mFixedCropRect.setEmpty();
	}
	
	/**
	 * Swaps the two pages' rects. If one page had no rect, the other index now maps to null, and
	 * getCropRect treats that as no rect.
	 */
	protected void doCropAfterPageMoved(int fromIndex, int toIndex) {
		if (mCropMode == 2 && !mIsUseFixedCropRect) {
			RectF toRect = mCropRects.get(toIndex);
			mCropRects.put(toIndex, mCropRects.get(fromIndex));
			mCropRects.put(fromIndex, toRect);
		}
	}
	
	/**
	 * Only per-page crops in mode 2 are adjusted; a fixed crop needs no bookkeeping, since
	 * getCropRect clips it per page on demand.
	 */
	protected void doCropAfterPagesInserted(int dstIndex, int[] ranges) {
		if (mCropMode == 2 && !mIsUseFixedCropRect) {
			int insertedCount = 0;
			// every second entry holds a page count
			for (int i = 1; i < ranges.length; i += 2) {
				insertedCount += ranges[i];
			}
			// Inserting at the front shifts the existing rects, keyed 0 to size-1, up by
			// insertedCount and rebuilds their sizes. Example: rects for pages 0 to 4 and 3 pages
			// inserted end up at keys 3 to 7.
			if (dstIndex <= 0) {
				HashMap<Integer, RectF> cropRects = new HashMap<Integer, RectF>(mCropRects);
				mCropRects.clear();
				mPageSizes.clear();
				int size = cropRects.size();
				for (int i = 0; i < size; i++) {
					mCropRects.put(i + insertedCount, cropRects.get(i));
					PointF pageSize = clacCropSize(i + insertedCount, cropRects.get(i));
					mPageSizes.append(i + insertedCount, new PageProp(mPdfView.getPageLayoutMode(), true, pageSize, pageSize, null, null));
				}
				cropRects.clear();
				dstIndex = 0;
			}
			// getPageCount already includes the new pages, so the last valid start is count minus
			// insertedCount. Example: 10 pages after inserting 3 clamps a destination of 12 to 7.
			if (dstIndex > mPdfView.getPageCount() - insertedCount) {
				dstIndex = mPdfView.getPageCount() - insertedCount;
			}
			// Each new page gets a full-page crop from its basic info, as (0, height, width, 0).
			// If the info cannot be read, the default page size is used.
			for (int i = 0; i < insertedCount; i++) {
				RectF cropRect = new RectF();
				try {
					PageBasicInfo basicInfo = mPdfView.getDoc().getPageBasicInfo(dstIndex);
					cropRect.set(0.0f, basicInfo.getHeight(), basicInfo.getWidth(), 0.0f);
				} catch (PDFException e) {
					cropRect.set(0.0f, ViewStatus.mDefPageHeight, ViewStatus.mDefPageWidth, 0.0f);
				}
				mCropRects.put(dstIndex, cropRect);
				PointF pageSize = clacCropSize(dstIndex, cropRect);
				mPageSizes.append(dstIndex, new PageProp(mPdfView.getPageLayoutMode(), true, pageSize, pageSize, null, null));
				dstIndex++;
			}
		}
	}
	
	/**
	 * Drops the removed pages' rects, then renumbers the rest densely in ascending order. Example:
	 * keys {0, 1, 2, 3} with page 1 removed become {0, 1, 2}, holding the old rects of pages 0, 2
	 * and 3. mPageSizes is rebuilt to match.
	 */
	protected void doCropAfterPagesRemoved(int[] pageIndexes) {
		if (mCropMode == 2 && !mIsUseFixedCropRect) {
			for (int i = 0; i < pageIndexes.length; i++) {
				mCropRects.remove(Integer.valueOf(pageIndexes[i]));
			}
			HashMap<Integer, RectF> cropRects = new HashMap<Integer, RectF>(mCropRects);
			mCropRects.clear();
			mPageSizes.clear();
			Object[] keys = cropRects.keySet().toArray();
			Arrays.sort(keys);
			int newIndex = 0;
			for (Object key : keys) {
				mCropRects.put(newIndex, cropRects.get(key));
				PointF pageSize = clacCropSize(newIndex, cropRects.get(key));
				mPageSizes.append(newIndex, new PageProp(mPdfView.getPageLayoutMode(), true, pageSize, pageSize, null, null));
				newIndex++;
			}
		}
	}

	/**
	 * Skips forward to the first page at or after startPageIndex that has no crop rect, and
	 * returns if every remaining page already has one. It then queues a content-crop task for that
	 * page, and its callback queues the next page.
	 */
	private void calcAllPageCropRectInBack(final int startPageIndex, final int cropMode, final long taskId) {
		if (startPageIndex < 0 || startPageIndex >= mPdfView.getPageCount())
			return;

		int i;
		for (i = startPageIndex; i < mPdfView.getPageCount(); ++i) {
			if (mCropRects.get(i) == null)
				break;
			else if (i == mPdfView.getPageCount() - 1)
				return;
		}
		if (i >= mPdfView.getPageCount())
			i = startPageIndex;

		Task task = new CalcPageContentTask(this, getDocument(), i, cropMode, new Task.CallBack() {
			@Override
			public void result(Task task) {
				CalcPageContentTask calcTask = (CalcPageContentTask) task;
				// Error code 10 hands control to recoverForOOM and ends the chain.
				if (task.errorCode() == 10) {
					mPdfView.recoverForOOM();
					return;
				}
				if (mPdfView.isDocumentOpened() == false)
					return;
				// A newer calcAllPageCropRect call has raised mCalcPageCropRectTaskId, so this
				// older chain stops here.
				if (taskId != mCalcPageCropRectTaskId)
					return;
				// setCropRect on the view stores the rect, so the skip loop of the next link sees
				// this page as done even if the view does not call back here.
				if (calcTask.exeSuccess()){
					mPdfView.setCropRect(calcTask.mPageIndex, calcTask.mCropRect);
				}
				if (calcTask.mPageIndex < mPdfView.getPageCount() - 1) {
					calcAllPageCropRectInBack(calcTask.mPageIndex + 1, cropMode, taskId);
				}
			}
		});

		task.setPriority(1);
		addTask(task);
	}

	/**
	 * Starts a new crop-rect chain from page 0; the incremented id stops any chain already
	 * running.
	 */
	protected void calcAllPageCropRect(final int cropMode) {
		if (mPdfView.isDocumentOpened() == false)
			return;

		mCalcPageCropRectTaskId++;
		calcAllPageCropRectInBack(0, cropMode, mCalcPageCropRectTaskId);
	}

	/**
	 * Measures the cropped size of one page in the background. With loadAll false, used by
	 * getPageSize with task id -1, the callback stops after that page. With loadAll true it walks
	 * to the last page, while the id still matches mLoadCropPageTaskId and the view stays in crop
	 * mode 2.
	 */
	private void loadCropPageSizeInBack(final boolean loadAll, final int startPageIndex, final RectF cropRect, final int taskId)
	{
		int pageCount = mPdfView.getPageCount();
		if (startPageIndex < 0 || startPageIndex >= pageCount)
			return;
		Task task = new CropPageSizeTask(this, startPageIndex, cropRect, new Task.CallBack() {
			@Override
			public void result(Task task) {
				CropPageSizeTask cropPageSizeTask = (CropPageSizeTask) task;
				if (task.errorCode() == 10) {
					mPdfView.recoverForOOM();
					return;
				}
				if (loadAll == false || taskId != mLoadCropPageTaskId || mPdfView.isDocumentOpened() == false)
					return;
				if (mPdfView.getCropMode() != 2)
					return;
				if (cropPageSizeTask.mPageIndex < mPdfView.getPageCount() - 1)
					loadCropPageSizeInBack(loadAll, cropPageSizeTask.mPageIndex + 1, cropRect, taskId);
			}
		});

		task.setPriority(1);
		addTask(task);
	}

	/**
	 * Bumping mLoadCropPageTaskId retires any earlier crop-size chain before starting from page 0.
	 */
	private void loadAllCropPageSizeInBack(final RectF cropRect){
		if (mPdfView.isDocumentOpened() == false)
			return;

		mLoadCropPageTaskId++;
		loadCropPageSizeInBack(true, 0, cropRect, mLoadCropPageTaskId);
	}

	/**
	 * Clips the rect to the page, then stores the resulting size for pageIdx and widens the
	 * maxima. Failures are only printed, so that page gets no entry.
	 */
	protected void loadCropPageSize(int pageIdx, RectF rectf)
	{
		try {
			PDFPage page = mPdfView.getDoc().getPage(pageIdx);
			PointF pageSize = mPdfView.getPageSize(pageIdx);

			rectf = adjustCropRectF(pageSize, page, rectf);
			PointF cropPageSize = clacCropSize(page, rectf);
			mPageSizes.append(pageIdx, new PageProp(mPdfView.getPageLayoutMode(), true, cropPageSize, cropPageSize, null, null));
			if (cropPageSize.x > max_width_size.x)
				max_width_size.set(cropPageSize);
			if (cropPageSize.y > max_height_size.y)
				max_height_size.set(cropPageSize);

			// The PDFPage handle is released only on the success path; an exception skips this
			// line.
			page.delete();
		} catch (PDFException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same walk as calcAllPageCropRectInBack, but over missing mPageSizes entries. The layout and
	 * continuous flags are taken when the task is built, and the callback discards results if the
	 * view's layout mode has changed since.
	 */
	private void loadNormalPageSizeInBack(final int startPageIndex, final long taskId)
	{
		if (startPageIndex < 0 || startPageIndex >= mPdfView.getPageCount())
			return;

		int i;
		for (i = startPageIndex; i < mPdfView.getPageCount(); ++i)
		{
			if (mPageSizes.get(i) == null)
				break;
			else if (i == mPdfView.getPageCount() - 1)
				return;
		}
		if (i >= mPdfView.getPageCount())
			i = startPageIndex;

		Task task = new PageSizeTask(this, getDocument(), i, mPdfView.getViewStatus().mPageLayoutMode,
				mPdfView.getViewStatus().mIsContinuous, 0, 0, new Task.CallBack() {
			@Override
			public void result(Task task) {
				PageSizeTask sizeTask = (PageSizeTask)task;
				if (task.errorCode() == 10){
					mPdfView.recoverForOOM();
					return;
				}
				if (mPdfView.isDocumentOpened() == false)
					return;
				if (taskId != mLoadPageTaskId)
					return;
				// A size computed for another layout mode would be wrong for the current one, so
				// it is dropped and the chain ends.
				if (sizeTask.mPageLayout != mPdfView.getViewStatus().mPageLayoutMode)
					return;
				if (sizeTask.exeSuccess()){
					mPageSizes.append(sizeTask.mPageIndex, new PageProp(sizeTask.mPageLayout, true, sizeTask.mPdfPageSize, sizeTask.mDispPageSize, sizeTask.mPageMatrix, null));
				}
				if (sizeTask.mPageIndex < mPdfView.getPageCount() - 1) {
					loadNormalPageSizeInBack(sizeTask.mPageIndex + 1, taskId);
				}
			}
		});

		task.setPriority(1);
		addTask(task);
	}

	protected void loadAllPageSizes(){
		if (mPdfView.isDocumentOpened() == false)
			return;

		if(mIsOpenDocAsync) // page sizes are not loaded in back while the document opens async.
			return;

		mLoadPageTaskId++;
		loadNormalPageSizeInBack(0, mLoadPageTaskId);
	}

	protected Task addTask(Task task) {
		return mTaskServer.addTask(task);
	}
	
	/**
	 * Restarts the grouped max-size bookkeeping and queues a task for the first group only, pages
	 * 0 to min(PAGE_SIZE, count). Later groups are added lazily by getMaxWidthSize as the current
	 * page moves.
	 */
	protected void calculateMaxSizeTask() {
		calculated_pages_num.clear();
		calculated_pages_num.add(0);
		max_page_num = (int) Math.floor(mPdfView.getPageCount() / (float) PAGE_SIZE);

		int toIndex = Math.min(PAGE_SIZE, mPdfView.getPageCount());
		Task task = new CalculateMaxSizeTask(this, 0, toIndex, null);
		addTask(task);
	}

	/**
	 * XFA version of calculateMaxSizeEx. Starting at page 0 resets the maxima; otherwise the range
	 * only widens them. In crop mode it reads cached sizes and stops at the first page that has
	 * none, keeping whatever was accumulated.
	 */
	protected void calculateXFAMaxSizeEx(XFADoc xfaDoc, int startPageIndex, int endPageIndex) {
		try {
			if (startPageIndex == 0) {
				max_width_size.set(0.0f, 0.0f);
				max_height_size.set(0.0f, 0.0f);
			}

			PointF pageSize = new PointF();
			for (int i = startPageIndex; i < endPageIndex; i++) {
				if (mCropMode == -1) {
					XFAPage page = xfaDoc.getPage(i);
					if (isPageViewVertical()) {
						pageSize.set(page.getHeight(), page.getWidth());
					} else {
						pageSize.set(page.getWidth(), page.getHeight());
					}
				} else {
					if (mPageSizes.get(i) == null)
						return;

					if (isPageViewVertical()) {
						pageSize.set(mPageSizes.get(i).mPdfPageSize.y, mPageSizes.get(i).mPdfPageSize.x);
					} else {
						pageSize.set(mPageSizes.get(i).mPdfPageSize);
					}

				}

				if (pageSize.x > max_width_size.x)
					max_width_size.set(pageSize);
				if (pageSize.y > max_height_size.y)
					max_height_size.set(pageSize);
			}
		} catch (PDFException e) {
			return;
		}
	}
	/**
	 * Full restart from group 0, done synchronously in the caller's thread. Example: 250 pages set
	 * max_page_num to 2 and measure pages 0 to 99.
	 */
	protected void calculateMaxSizeEx(PDFDoc pdfDoc, int pageCount) {
		calculated_pages_num.clear();
		calculated_pages_num.add(0);
		max_page_num = (int) Math.floor(pageCount / (float) PAGE_SIZE);
		calculateMaxSizeEx(pdfDoc, 0, Math.min(pageCount, PAGE_SIZE));
	}
		
	/**
	 * Folds pages startPageIndex to endPageIndex - 1 into the maxima, swapping width and height
	 * when the view rotation is vertical. Unreadable pages count as the default page size. In crop
	 * mode the cached crop sizes are used; they are swapped by page rotation plus view rotation,
	 * and the loop stops at the first uncached page.
	 */
	protected void calculateMaxSizeEx(PDFDoc pdfDoc, int startPageIndex, int endPageIndex) {
		try {
			if(startPageIndex == 0)
			{
				max_width_size.set(0.0f,0.0f); 
				max_height_size.set(0.0f,0.0f);
			}

			PointF pageSize = new PointF();
			for (int i = startPageIndex; i < endPageIndex; i++) {
				if (mCropMode == -1) {
					PageBasicInfo basicInfo;
					try {
						basicInfo = pdfDoc.getPageBasicInfo(i);
						if (isPageViewVertical()) {
							pageSize.set(basicInfo.getHeight(), basicInfo.getWidth());
						} else {
							pageSize.set(basicInfo.getWidth(), basicInfo.getHeight());
						}
						basicInfo.delete();
					} catch (PDFException e) {
						if (isPageViewVertical()) {
							pageSize.set(ViewStatus.mDefPageHeight, ViewStatus.mDefPageWidth);
						} else {
							pageSize.set(ViewStatus.mDefPageWidth, ViewStatus.mDefPageHeight);
						}

					}
				} else {
					if (mPageSizes.get(i) == null)
						return;
					PDFPage page = mPdfView.getDoc().getPage(i);
					if (isRotationVertical((page.getRotation() + mPdfView.getViewRotation())%4)) {
						pageSize.set(mPageSizes.get(i).mPdfPageSize.y, mPageSizes.get(i).mPdfPageSize.x);
					} else {
						pageSize.set(mPageSizes.get(i).mPdfPageSize);
					}
					page.delete();
				}

				if (pageSize.x > max_width_size.x)
					max_width_size.set(pageSize);
				if (pageSize.y > max_height_size.y)
					max_height_size.set(pageSize);
			}
		} catch (PDFException e) {
			return;
		}
	}
	/**
	 * Measures a window of pages around the current one. The window starts PREV_PAGES_COUNT pages
	 * before it, not below 0, and ends NEXT_PAGES_COUNT after it, not past the page count.
	 * Example: page 10 of 20 gives pages 6 to 13, and page 2 gives 0 to 5. The maxima are not
	 * reset here, so they only grow. Returns false only when reading an XFA page throws.
	 */
	protected boolean calculateMaxSize() {
		int startPageIndex;
		if (mPdfView.getCurrentPage() < PREV_PAGES_COUNT) {
			startPageIndex = 0;
		} else {
			startPageIndex = mPdfView.getCurrentPage() - PREV_PAGES_COUNT;
		}
		int endPageIndex;
		if (mPdfView.getCurrentPage() + NEXT_PAGES_COUNT > mPdfView.getPageCount()) {
			endPageIndex = mPdfView.getPageCount();
		} else {
			endPageIndex = mPdfView.getCurrentPage() + NEXT_PAGES_COUNT;
		}

		// Cached sizes are used when mPageSizes has at least endPageIndex entries and every page
		// in the window is cached. Otherwise sizes are read from the document, with the default
		// size for unreadable pages.
		if (endPageIndex <= mPageSizes.size() && hasPageSizes(startPageIndex, endPageIndex)) {
			for (int i = startPageIndex; i < endPageIndex; i++) {
				PointF pageSize = mPageSizes.get(i).mPdfPageSize;
				if (pageSize.x > max_width_size.x)
					max_width_size.set(pageSize);
				if (pageSize.y > max_height_size.y)
					max_height_size.set(pageSize);
			}
			return true;
		}

		PointF pageSize;
		try {
			pageSize = new PointF();
			// Unlike calculateMaxSizeEx, this path uses unrotated widths and heights.
			for (int i = startPageIndex; i < endPageIndex; i++) {
				if (mIsDynamicXFA) {
					XFAPage page = mXFADoc.getPage(i);
					pageSize.set(page.getWidth(), page.getHeight());
				} else {
					try {
						PageBasicInfo basicInfo = mPdfView.getDoc().getPageBasicInfo(i);
						pageSize.set(basicInfo.getWidth(), basicInfo.getHeight());
					} catch (PDFException e) {
						pageSize.set(ViewStatus.mDefPageWidth, ViewStatus.mDefPageHeight);
					}
				}

				if (pageSize.x > max_width_size.x)
					max_width_size.set(pageSize);
				if (pageSize.y > max_height_size.y)
					max_height_size.set(pageSize);
			}
			return true;
		} catch (PDFException e) {
			return false;
		}
	}
	
	private boolean hasPageSizes(int startPageIndex, int endPageIndex) {
		for (int i = startPageIndex; i < endPageIndex; i++) {
			if (mPageSizes.get(i) == null)
				return false;
		}
		return true;
	}
	
	/**
	 * Drops only the cached page sizes; crop rects and max sizes are left as they are.
	 */
	protected void clear(){
		if(mPageSizes != null)
			mPageSizes.clear();
	}
	
	/**
	 * Frees every pooled bitmap and empties both pools; bitmaps already handed out are not
	 * touched.
	 */
	protected void recycle() {
		for (Bitmap bitmap : mBackBitmapList)
		{
			bitmap.recycle();
		}
		
		for (Bitmap bitmap : mPatchBitmapList)
		{
			bitmap.recycle();
		}

		mBackBitmapList.clear();
		mPatchBitmapList.clear();
	}
	protected void release()
	{
		calculated_pages_num.clear();
	}
	
	protected void onOOMHappened() {
		recycle();
	}

	/**
	 * Looks only at the oldest pooled bitmap. It is returned if its size matches this page's
	 * background size exactly; otherwise it is recycled and a fresh RGB_565 bitmap is made. If
	 * allocation runs out of memory, doForOOM is called and null is returned.
	 */
	protected Bitmap getBackBitmap(int pageIndex) {
		Point ptSize = getBackImageSize(pageIndex);
		
		if (mBackBitmapList.size() > 0) {
			Bitmap bitmap = mBackBitmapList.remove(0);
			if (!bitmap.isRecycled()) {
				if (bitmap.getWidth() == ptSize.x && bitmap.getHeight() == ptSize.y)
					return bitmap;
				bitmap.recycle();
			}
		}

		Bitmap resultBitmap = null;
		try {
			resultBitmap = Bitmap.createBitmap(ptSize.x, ptSize.y, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			mPdfView.doForOOM();
		}
		return resultBitmap;
	}
	
	/**
	 * Coordinate conversion is offered only in page layout modes 1, 3 and 4; every other mode
	 * makes the four convert methods return false untouched.
	 */
	private boolean canConvertCoordination() {
		return (mPdfView.getViewStatus().mPageLayoutMode == 1 ||
				mPdfView.getViewStatus().mPageLayoutMode == 3 ||
				mPdfView.getViewStatus().mPageLayoutMode == 4);
	}

	protected boolean docToPageViewRect(AbstractPageView pageView, int pageIndex, RectF rectf) {
		if (!canConvertCoordination())
			return false;

		Matrix matrix = getDisplayMatrix(pageView, pageIndex);
		if (matrix == null)
			return false;

		matrix.mapRect(rectf);
		return true;
	}
	
	/**
	 * Maps through the inverse display matrix. mapRect returns a sorted rect with top below bottom
	 * numerically, so top and bottom are swapped back to the page convention where top is the
	 * larger value.
	 */
	protected boolean pageViewToDocRect(AbstractPageView pageView, int pageIndex, RectF rectf){
		if (!canConvertCoordination())
			return false;

		Matrix matrix = getDisplayMatrix(pageView, pageIndex);
		if (matrix == null)
			return false;

		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		inverse.mapRect(rectf);
		float temp = rectf.top;
		rectf.top = rectf.bottom;
		rectf.bottom = temp;
		return true;
	}

	protected boolean docToPageViewPoint(AbstractPageView pageView, int pageIndex, PointF pt) {
		if (!canConvertCoordination())
			return false;

		Matrix matrix = getDisplayMatrix(pageView, pageIndex);
		if (matrix == null)
			return false;

		float[] dst = new float[2];
		dst[0] = pt.x;
		dst[1] = pt.y;
		matrix.mapPoints(dst);
		pt.x = dst[0];
		pt.y = dst[1];
		
		return true;
	}
	
	/**
	 * Converts in place by mapping the point through the inverted display matrix; returns false
	 * when conversion is unavailable or no matrix can be built.
	 */
	protected boolean pageViewToDocPoint(AbstractPageView pageView, int pageIndex, PointF pt){
		if (!canConvertCoordination())
			return false;

		Matrix matrix = getDisplayMatrix(pageView, pageIndex);
		if (matrix == null)
			return false;

		Matrix invert = new Matrix();
		matrix.invert(invert);
		float[] point = new float[2];
		point[0] = pt.x;
		point[1] = pt.y;
		invert.mapPoints(point);
		pt.x = point[0];
		pt.y = point[1];

		return true;
	}
	
	/**
	 * Reads the first object of a JSON array into mAcl, which is created or reset first. Any
	 * exception, including the one thrown for an empty array, ends parsing quietly, so fields read
	 * before the failure keep their values. Absent keys leave the reset defaults.
	 */
	protected void parseACL(String aclStr, String uuidForAndroid)
	{
		try {
			if (mAcl == null) {
				mAcl = new ACL();
			} else {
				mAcl.reset();
			}
			
			JSONArray jsonArray1 = new JSONArray(aclStr);
			if (jsonArray1.length() < 1) {
				throw new Exception("ACL is NULL");
			}
			
			JSONObject obj = jsonArray1.getJSONObject(0);
			
			
			if (!obj.isNull("permission"))
				mAcl.mCDRMPermission = obj.getInt("permission");
			
			if (!obj.isNull("deviceLimit")){
				JSONObject objDevice = obj.getJSONObject("deviceLimit");
				mAcl.mIsLimitDevice = (objDevice.getInt("isLimit") == 1);
				
				// The device counts as over the limit unless uuidForAndroid is in appList,
				// compared ignoring case. If it is not listed, it is over the limit only when the
				// list already has at least limitNum entries. Example: 3 listed and limitNum 3
				// gives true, while limitNum 5 gives false.
				if (mAcl.mIsLimitDevice) {
					JSONArray appList = objDevice.getJSONArray("appList");
					mAcl.mIsUpLimit = true;
					
					for (int i = 0; i < appList.length(); ++i){
						String uuid = appList.getString(i);
						if (uuidForAndroid.equalsIgnoreCase(uuid)) {
							mAcl.mIsUpLimit = false;
							break;
						}
					}
					
					if (mAcl.mIsUpLimit) {
						int limitNum = objDevice.getInt("limitNum");
						mAcl.mIsUpLimit = (appList.length() >= limitNum);
					}
				}
			}
			
			if (!obj.isNull("isRevoke"))
				mAcl.mHasReadPermission = (obj.getInt("isRevoke") == 0);
			
			if (!obj.isNull("offlineDuration"))
				mAcl.mOfflineDuration = obj.getInt("offlineDuration");
			
			if (!obj.isNull("accessPages")) {
				JSONObject objPages = obj.getJSONObject("accessPages");
				mAcl.mIsAccessPages = (objPages.getInt("isAccessPages") == 1);
				if (mAcl.mIsAccessPages) {
					mAcl.mAccessPages.clear();
					JSONArray pagesArray = objPages.getJSONArray("Pages");
					// Entries are either [start, end] inclusive ranges or single numbers, both
					// 1-based, and are stored 0-based. Example: [[1, 3], 5] yields 0, 1, 2 and 4.
					for (int i = 0; i < pagesArray.length(); ++i) {
						Object value = pagesArray.get(i);
						if (value instanceof JSONArray) {
							int startPage = ((JSONArray)value).getInt(0);
							int endPage = ((JSONArray)value).getInt(1);
							while (startPage <= endPage) {
								mAcl.mAccessPages.add(startPage - 1);
								++startPage;
							}
						} else {
							mAcl.mAccessPages.add(((Integer)value).intValue() - 1);
						}
					}
					
					mAcl.mWrapperContent = objPages.getString("wrapperContent");
				}
			}
		} catch(Exception e) {
			
		}
	}
	
	protected void saveAsWrapperFile(String path, int flag)
	{
		if (mRMSManager != null)
			mRMSManager.saveDoc(path, flag);
	}
	
	/**
	 * Saves on the task thread and reports success, the document and both error codes through
	 * result, which may be null.
	 */
	protected void saveDoc(final PDFDoc pdfDoc, final String strPath, int flag, final TaskResult<PDFDoc, Integer, Integer> result)
	{
		SaveDocTask task = new SaveDocTask(this, pdfDoc, strPath, flag, new Task.CallBack() {
			@Override
			public void result(Task task) {
				SaveDocTask processTask = (SaveDocTask)task;
				if(result != null)
					result.onResult(processTask.exeSuccess(), processTask.getPdfDoc(), processTask.errorCode(), processTask.extErrorCode());
			}
		});
		addTask(task);
	}
	
	protected void saveDoc(final PDFDoc pdfDoc, final FileWriterCallback callback, int flag, final TaskResult<PDFDoc, Integer, Integer> result)
	{
		SaveDocTask task = new SaveDocTask(this, pdfDoc, callback, flag, new Task.CallBack() {
			@Override
			public void result(Task task) {
				SaveDocTask processTask = (SaveDocTask)task;
				if(result != null)
					result.onResult(processTask.exeSuccess(), processTask.getPdfDoc(), processTask.errorCode(), processTask.extErrorCode());
			}
		});
		addTask(task);
	}
	
	/**
	 * Cancels all queued work first so the close is not delayed behind rendering. Adding is
	 * enabled just for the close task and disabled again, so nothing can be queued after the close
	 * until an open call enables it. The callback marks the view closed and clears cached sizes
	 * and the async flag.
	 */
	protected void closeDocument(PDFDoc pdfDoc, final TaskResult<PDFDoc, Integer, Integer> result)
	{
		CloseDocumentTask task = new CloseDocumentTask(this, pdfDoc, new Task.CallBack() {
			@Override
			public void result(Task task) {
				CloseDocumentTask processTask = (CloseDocumentTask)task;
				mPdfView.getViewStatus().isOpened = false;
				mPageSizes.clear();
				mIsOpenDocAsync = false;
				if(result != null)
					result.onResult(processTask.exeSuccess(), processTask.getPdfDoc(), processTask.errorCode(), processTask.extErrorCode());
			}
		});
		mTaskServer.cancelAllTasks(true);
		mTaskServer.enableAddTask();
		addTask(task);
		mTaskServer.disableAddTask();
	}
	
	/**
	 * Re-enables task adding, which closeDocument left disabled. The callback stores the XFA
	 * document and its dynamic flag before reporting, so the caller's handler can already read
	 * them.
	 */
	protected void openDocument(String path, byte[] password, final TaskResult<PDFDoc, Integer, Integer> result)
	{
		OpenDocumentTask task = new OpenDocumentTask(this, path, password, new Task.CallBack() {
			@Override
			public void result(Task task) {
				OpenDocumentTask processTask = (OpenDocumentTask) task;
				mXFADoc = processTask.getXFADoc();
				mIsDynamicXFA = processTask.isDynamicXFA();
				
				if(result != null) {
					result.onResult(processTask.exeSuccess(), processTask.getDocument(), processTask.errorCode(), processTask.extErrorCode());
				}
			}
		});
		mTaskServer.enableAddTask();
		addTask(task);
	}
	
	protected void openDocument(byte[] data, byte[] password, final TaskResult<PDFDoc, Integer, Integer> result)
	{
		OpenDocumentTask task = new OpenDocumentTask(this, data, password, new Task.CallBack() {
			@Override
			public void result(Task task) {
				OpenDocumentTask processTask = (OpenDocumentTask) task;
				mXFADoc = processTask.getXFADoc();
				mIsDynamicXFA = processTask.isDynamicXFA();
				
				if(result != null)
					result.onResult(processTask.exeSuccess(), processTask.getDocument(), processTask.errorCode(), processTask.extErrorCode());
			}
		});
		mTaskServer.enableAddTask();
		addTask(task);
	}
	
	protected void openDocument(FileReaderCallback reader, byte[] password, final TaskResult<PDFDoc, Integer, Integer> result)
	{
		OpenDocumentTask task = new OpenDocumentTask(this, reader, password, new Task.CallBack() {
			@Override
			public void result(Task task) {
				OpenDocumentTask processTask = (OpenDocumentTask) task;
				mXFADoc = processTask.getXFADoc();
				mIsDynamicXFA = processTask.isDynamicXFA();
				
				if(result != null)
					result.onResult(processTask.exeSuccess(), processTask.getDocument(), processTask.errorCode(), processTask.extErrorCode());
			}
		});
		mTaskServer.enableAddTask();
		addTask(task);
	}
	
	/**
	 * Marks the open as async before queuing, which makes loadAllPageSizes skip. The flag is
	 * cleared here only on failure; after a successful open it stays set until closeDocument.
	 */
	protected void openDocument(Uri uri, byte[] password, String cacheDir, final TaskResult<PDFDoc, String, Integer> result)
	{
		mIsOpenDocAsync = true;
		AsyncOpenDocTask task = new AsyncOpenDocTask(this, uri, password, cacheDir, new Task.CallBack() {
			@Override
			public void result(Task task) {
				AsyncOpenDocTask processTask = (AsyncOpenDocTask) task;
				if (processTask.exeSuccess() == false || processTask.errorCode() != 0)
					mIsOpenDocAsync = false;

				mXFADoc = processTask.getXFADoc();
				mIsDynamicXFA = processTask.isDynamicXFA();
				
				if(result != null)
					result.onResult(processTask.exeSuccess(), processTask.getDocument(), processTask.getCacheFilePath(), processTask.errorCode());
			}
		});
		mTaskServer.enableAddTask();
		addTask(task);
	}
	
	protected void openDocument(String path, byte[] password, PDFViewCtrl.CacheOption cacheOption, PDFViewCtrl.HttpRequestProperties requestProperty, final TaskResult<PDFDoc, String, Integer> result)
	{
		mIsOpenDocAsync = true;
		AsyncOpenDocTask task = new AsyncOpenDocTask(this, path, password, cacheOption, requestProperty, new Task.CallBack() {
			@Override
			public void result(Task task) {
				AsyncOpenDocTask processTask = (AsyncOpenDocTask) task;
				if (processTask.exeSuccess() == false || processTask.errorCode() != 0)
					mIsOpenDocAsync = false;

				mXFADoc = processTask.getXFADoc();
				mIsDynamicXFA = processTask.isDynamicXFA();
				
				if(result != null)
					result.onResult(processTask.exeSuccess(), processTask.getDocument(), processTask.getCacheFilePath(), processTask.errorCode());
			}
		});
		mTaskServer.enableAddTask();
		addTask(task);
	}
	
	/**
	 * Returns null for a non-XFA or missing document. The shared static app provider is created
	 * and registered only once. Loading runs to completion on the calling thread. If loading
	 * throws with last error 19, the dynamic flag is cleared and null is returned; other errors
	 * propagate. A final state of 0 also yields null without touching the flag.
	 */
	protected XFADoc loadXFA(PDFDoc pdfDoc) throws PDFException
	{
		if (pdfDoc == null || !pdfDoc.isXFA())
			return null;

		if (mAppProvider == null) {
			mAppProvider = new XFAAppProvider();
			Library.registerXFAAppProviderCallback(mAppProvider);
		}
		XFADoc xfaDoc = new XFADoc(pdfDoc);
		int state;
		try {
			Progressive progressive = xfaDoc.startLoad(null);
			// keep resuming while loading is to be continued
			for (state = 1; state == 1; state = progressive.resume()) {
			}
			progressive.delete();
		} catch (PDFException e) {
			if (e.getLastError() != 19)
				throw e;
			mIsDynamicXFA = false;
			return null;
		}
		if (state == 0)
			return null;

		mIsDynamicXFA = xfaDoc.getType() == 0;
		return xfaDoc;
	}
	
	/**
	 * Clips pageCropRect to pageRect in place, both with top greater than bottom, and only when
	 * the overlap has positive area. Example: crop (-10, 800, 300, 100) against page (0, 792, 612,
	 * 0) becomes (0, 792, 300, 100). Rects that only touch at an edge return false unchanged.
	 */
	private boolean intersect(RectF pageCropRect, RectF pageRect) {
		if (pageCropRect.left < pageRect.right && pageRect.left < pageCropRect.right
				&& pageCropRect.top > pageRect.bottom && pageRect.top > pageCropRect.bottom) {
			if (pageCropRect.left < pageRect.left) pageCropRect.left = pageRect.left;
			if (pageCropRect.top > pageRect.top) pageCropRect.top = pageRect.top;
			if (pageCropRect.right > pageRect.right) pageCropRect.right = pageRect.right;
			if (pageCropRect.bottom < pageRect.bottom) pageCropRect.bottom = pageRect.bottom;
			return true;
		}
		return false;
	}

	/**
	 * When the page's box 1 is non-empty, the requested crop is returned as a copy without
	 * clipping. Otherwise it is clipped to the page outline, with width and height swapped for
	 * vertical rotation, and the whole page is used when they do not overlap. On an exception the
	 * unclipped copy comes back.
	 */
	private RectF adjustCropRectF(PointF pageSize, PDFPage page, RectF pageCropRect) {
		RectF cropRect = new RectF(pageCropRect);
		
		try {
			com.zaltero.sdk.common.fxcrt.RectF pageBox = page.getBox(1);
			if (pageBox != null && !pageBox.isEmpty()) {
				cropRect = new RectF(pageCropRect);
			} else {
				if (isRotationVertical((page.getRotation() + mPdfView.getViewRotation()) % 4)) {
					RectF pageRect = new RectF(0.0f, pageSize.x, pageSize.y, 0.0f);
					if (intersect(cropRect, pageRect))
						return cropRect;
					else
						return pageRect;
				} else {
					RectF pageRect = new RectF(0.0f, pageSize.y, pageSize.x, 0.0f);
					if (intersect(cropRect, pageRect))
						return cropRect;
					else
						return pageRect;
				}
			}
		} catch (PDFException e) {
			e.printStackTrace();
		}
		
		return cropRect;
	}
	
	/**
	 * Negative indexes are read as page 0. On failure the result is (0, 0).
	 */
	protected PointF clacCropSize(int pageIndex, RectF pageCropRect)
	{
		PointF pdfPageSize = new PointF();
		if (pageIndex < 0)
			pageIndex = 0;
		
		try {
			PDFPage page = mPdfView.getDoc().getPage(pageIndex);
			pdfPageSize = clacCropSize(page, pageCropRect);
		} catch (PDFException e) {
			e.printStackTrace();
		}
		
		return pdfPageSize;
	}
	
	/**
	 * Rects here have top greater than bottom, so width() or height() can be negative and abs is
	 * taken. Rotation 1 or 3, page plus view, swaps the axes. Example: (0, 792, 612, 0) gives
	 * (612, 792) upright and (792, 612) rotated.
	 */
	protected PointF clacCropSize(PDFPage page, RectF pageCropRect)
	{
		PointF pdfPageSize = new PointF();
		
		try {
			if (isRotationVertical((page.getRotation() + mPdfView.getViewRotation()) % 4)) {
				pdfPageSize.y = Math.abs(pageCropRect.width());
				pdfPageSize.x = Math.abs(pageCropRect.height());
			} else {
				pdfPageSize.x = Math.abs(pageCropRect.width());
				pdfPageSize.y = Math.abs(pageCropRect.height());
			}
		} catch (PDFException e) {
			e.printStackTrace();
		}
		
		return pdfPageSize;
	}
	
	/**
	 * Works out the zoom that fits the crop into the page container. In continuous mode the page's
	 * own size is replaced by a max size so all pages share one scale: zoom mode 1 uses the widest
	 * page and mode 2 the tallest. Mode 3 uses whichever of the two needs the smaller fit scale.
	 * Outside layout mode 1 the usable width is (container width - page space) / 2. Example: 1080
	 * wide, 20 space and a 530-unit page give 1060 / 2 / 530 = 1.0.
	 */
	protected float clacCropScale(int pageIndex, RectF pageCropRect)
	{
		PointF pdfPageSize = clacCropSize(pageIndex, pageCropRect);

		int screenHeight = mPdfView.getRawScreenHeight();
		int pageLayoutMode = mPdfView.getViewStatus().mPageLayoutMode;
		int zoomMode = mPdfView.getViewStatus().mZoomMode;
		if(mPdfView.getViewStatus().mIsContinuous) {
			if (zoomMode == 1) {
				pdfPageSize.set(max_width_size);
			} else if (zoomMode == 2) {
				pdfPageSize.set(max_height_size);
			} else if (zoomMode == 3) {
				float fmax_width_size;
				float fmax_height_size;
				if (pageLayoutMode == 1) {
					fmax_width_size = Math.min(mPdfView.getPageContainer().getWidth() / max_width_size.x,
							screenHeight / max_width_size.y);
					fmax_height_size = Math.min(mPdfView.getPageContainer().getWidth() / max_height_size.x,
							screenHeight / max_height_size.y);
				} else {
					fmax_width_size = Math.min(
							((float)mPdfView.getPageContainer().getWidth() - mPdfView.getPageContainer().getPageSpace()) / 2 / max_width_size.x,
							screenHeight / max_width_size.y);
					fmax_height_size = Math.min(
							((float)mPdfView.getPageContainer().getWidth() - mPdfView.getPageContainer().getPageSpace()) / 2 / max_height_size.x,
							screenHeight / max_height_size.y);
				}
				if (fmax_width_size < fmax_height_size) {
					pdfPageSize.set(max_width_size);
				} else {
					pdfPageSize.set(max_height_size);
				}
			}
		}
		float width = pdfPageSize.x;
		float height = pdfPageSize.y;

		if (pageLayoutMode == 1) {
			if (zoomMode == 1)
				return (float) (mPdfView.getPageContainer().getWidth()) / width;
			else if (zoomMode == 2)
				return (float) (mPdfView.getPageContainer().getHeight()) / height;// page container height / pdf page height as zoom scale.
			else
				return Math.min((float) (mPdfView.getPageContainer().getWidth()) / width,
						screenHeight / height);
		} else {
			if (zoomMode == 1)
				return (float) (mPdfView.getPageContainer().getWidth() - mPdfView.getPageContainer().getPageSpace()) / 2 / width;
			else if (zoomMode == 2)
				return (float) (mPdfView.getPageContainer().getHeight()) / height;// page container height / pdf page height as zoom scale.
			else
				return Math.min((float) (mPdfView.getPageContainer().getWidth() - mPdfView.getPageContainer().getPageSpace()) / 2 / width,
						screenHeight / height);
		}
	}
	
	/**
	 * A missing or zero-sized page falls back to the default page size.
	 */
	private PointF getBackImagePageSize(int pageIndex)
	{
		PointF pdfPageSize = getPdfPageSize(pageIndex);
		if (pdfPageSize == null || pdfPageSize.length() == 0) {
			pdfPageSize = new PointF(ViewStatus.mDefPageWidth, ViewStatus.mDefPageHeight);
		}
		
		return pdfPageSize;
	}
	
	/**
	 * Picks the larger of the fit scales for the screen in both orientations, so one bitmap stays
	 * sharp after rotation. Example: a 1080x1920 screen and a 612x792 page give scales 1.7647 and
	 * 1.3636, so 1.7647. If getMinZoomLimit returns 1, that is 1080 x 1397. The width is rounded
	 * up to a multiple of 4, e.g. 1081 becomes 1084. The screen size is read once and cached.
	 */
	protected Point getBackImageSize(int pageIndex)
	{
		if (mScreenSize == null)
			mScreenSize = mPdfView.getScreenSize();
		
		PointF pdfPageSize = new PointF();
		if (mCropMode == -1) {
			pdfPageSize = getBackImagePageSize(pageIndex);
		} else {
			RectF pageCropRect = getCropRect(pageIndex);
			if (pageCropRect == null) {
				pdfPageSize = getBackImagePageSize(pageIndex);
			}else {
				pdfPageSize.set(clacCropSize(pageIndex, pageCropRect));
			}
		}
		
		float scale = Math.min(mScreenSize.x / pdfPageSize.x, mScreenSize.y / pdfPageSize.y);
		   // Even if the screen direction changes, it also ensures consistent image clarity 
		float scale2 = Math.min(mScreenSize.y / pdfPageSize.x, mScreenSize.x / pdfPageSize.y);
		scale = Math.max(scale, scale2);

		Point ptSize = new Point();
		ptSize.x = (int) (pdfPageSize.x * scale * mPdfView.getMinZoomLimit());
		ptSize.x = (ptSize.x + 3) / 4 * 4;// align width to 4
		ptSize.y = (int) (pdfPageSize.y * scale * mPdfView.getMinZoomLimit());

		return ptSize;
	}

	/**
	 * First builds the full-page matrix at the crop scale times the page scale, and maps the crop
	 * rect through it to find the crop's top-left in device space. It then rebuilds the matrix
	 * with that corner as a negative offset, so the cropped area starts at (0, 0) in the view.
	 * Returns null if parsing fails or any step throws.
	 */
	protected Matrix getDisplayMatrixForCropPage(int pageIndex, RectF cropRectF)
	{
		int rotate = mPdfView.getViewStatus().mRotation;
		float scale = clacCropScale(pageIndex, cropRectF);
		float sizeScale = mPdfView.getPageScale(pageIndex);
		PDFDoc pdfDoc = mPdfView.getDoc();
		Matrix displayMatrix = null;
		try {
			PDFPage page = pdfDoc.getPage(pageIndex);
			if (!parsePage(page)) {
				return null;
			}

			int width;
			int height;
			if (isPageViewVertical()) {
				width = (int) (page.getHeight() * scale * sizeScale);
				height = (int) (page.getWidth() * scale * sizeScale);
			} else {
				width = (int) (page.getWidth() * scale * sizeScale);
				height = (int) (page.getHeight() * scale * sizeScale);
			}

			Matrix dm = SDKUtil.toMatrix(page.getDisplayMatrix(0, 0, width, height, rotate));
			RectF tempRectF = new RectF(cropRectF);
			dm.mapRect(tempRectF);
			PointF startPoint = new PointF(tempRectF.left, tempRectF.top);
			displayMatrix = SDKUtil.toMatrix(page.getDisplayMatrix((int) -startPoint.x, (int) -startPoint.y, width, height, rotate));

			page.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return displayMatrix;
	}

	/**
	 * In crop mode the crop matrix is used, and a page with no crop rect gets null. Otherwise the
	 * canvas is the page view's size. Without a sized view it comes from the cached display size
	 * times the match and page scales, and null is returned when that size is uncached or zero.
	 */
	protected Matrix getDisplayMatrix(AbstractPageView pageView, int pageIndex)
	{
		Matrix displayMatrix = null;
		
		if (mCropMode != -1){
			RectF cropRectF = getCropRect(pageIndex);
			if (cropRectF != null){
				return getDisplayMatrixForCropPage(pageIndex, cropRectF);
			} else {
				return null;
			}
		}

		int rotate = mPdfView.getViewStatus().mRotation;
		
		float canvasWidth;
		float canvasHeight;
		if (pageView == null || pageView.getWidth() <= 0 || pageView.getHeight() <= 0) {
			PageProp prop = mPageSizes.get(pageIndex);
			if (prop == null)
			{
				return displayMatrix;
			}
			
			PointF size = prop.mDispPageSize;
			if (size.x == 0 || size.y == 0)
			{
				return displayMatrix;
			}
			
			float matchScale = mPdfView.getPageMatchScale(pageIndex, size.x, size.y);
			float pageScale = mPdfView.getPageScale(pageIndex);
			canvasWidth = (int) (size.x * matchScale * pageScale);
			canvasHeight = (int) (size.y * matchScale * pageScale);
		} else {
			canvasWidth = pageView.getWidth();
			canvasHeight = pageView.getHeight();
		}
		// use the page's display matrix directly to save time.
		try {
			if (isDynamicXFA()) {
				XFAPage page = getXFADoc().getPage(pageIndex);
				displayMatrix = SDKUtil.toMatrix(page.getDisplayMatrix(0, 0, (int) canvasWidth, (int) canvasHeight, rotate));
			} else {
				PDFPage page = mPdfView.getDoc().getPage(pageIndex);
				if (!parsePage(page)) {
					return null;
				}

				displayMatrix = SDKUtil.toMatrix(page.getDisplayMatrix(0, 0, (int) canvasWidth, (int) canvasHeight, rotate));
				page.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return displayMatrix;
	}

	protected Annot getFocusAnnot(){
		if(mPdfView.getUIExtensionsManager() != null)
			return mPdfView.getUIExtensionsManager().getFocusAnnot();
		return null;
	}
	
	/**
	 * Reads every page's unrotated size on the calling thread, with the default size for pages
	 * whose info cannot be read; nothing is cached.
	 */
	protected SparseArray<PointF> enumAllPageSize()
	{
		SparseArray<PointF> sizes = new SparseArray<PointF>();
		PageBasicInfo basicInfo;
		PDFDoc pdfDoc = mPdfView.getDoc();
		int pageCount = mPdfView.getPageCount();
		for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
			try {
				basicInfo = pdfDoc.getPageBasicInfo(pageIndex);
				sizes.append(pageIndex, new PointF(basicInfo.getWidth(), basicInfo.getHeight()));
			} catch (PDFException e) {
				sizes.append(pageIndex, new PointF(ViewStatus.mDefPageWidth, ViewStatus.mDefPageHeight));
			}
		}
		
		return sizes;
	}
	
	protected void renderRmsWatermark(PDFPage pdfPage, Renderer renderer, Matrix2D matrix)
	{
		if (mRMSManager != null)
		{
			RMSWatermark rmsWatermark = mRMSManager.getRmsWatermark();
			if (rmsWatermark != null)
				rmsWatermark.render(pdfPage, renderer, matrix);
		}
	}
	
	protected void setIsOwner(boolean isOwner) {
		mIsOwner = isOwner;
	}
	
	protected int getUserPermission() {
		return mUserPermission;
	}
	
	protected void setUserPermission(int permission) {
		mUserPermission = permission;
	}
	
	protected RMSManager getRMSManager()
	{
		return mRMSManager;
	}
	
	protected void setRMSManager(RMSManager manager)
	{
		mRMSManager = manager;
	}
	
	/**
	 * Before returning the widest size, folds in the PAGE_SIZE group holding the current page if
	 * that group has not been measured yet. Example: page 137 lies in group 1, which starts at
	 * page 100. This runs only without crop and for non-dynamic-XFA documents, and stops once
	 * every group up to max_page_num is recorded.
	 */
	protected PointF getMaxWidthSize() {
		if(!mIsDynamicXFA){
			if(mCropMode == -1)
			{
				if(! (calculated_pages_num.size()-1 == max_page_num))//page group all has been calculated.
				{
					int i = (int) Math.floor(mPdfView.getCurrentPage()/(float)PAGE_SIZE);
					if(!calculated_pages_num.contains(i))
					{
						calculated_pages_num.add(i);
						int startIndex = i * PAGE_SIZE;
						int endIndex = Math.min(mPdfView.getPageCount(),  (PAGE_SIZE * (i+1) - 1));
						calculateMaxSizeEx(mPdfView.getDoc(), startIndex, endIndex);
					}
				}
			}
		}
		return max_width_size;
	}
	
	protected PointF getMaxHeightSize() {
		return max_height_size;
	}
	
	/**
	 * Replaces the shared PointF object itself, so later in-place updates by the calculate methods
	 * write into the caller's object.
	 */
	protected void setMaxWidthSize(PointF size) {
		max_width_size = size;
	}
	
	protected void setMaxHeightSize(PointF size) {
		max_height_size = size;
	}
	
	/**
	 * The cached size, which is the cropped size in crop mode, or the view's page size when
	 * nothing is cached.
	 */
	protected PointF getPdfPageSize(int pageIndex)
	{
		PageProp pageProp = mPageSizes.get(pageIndex);
		if (pageProp != null){
			return pageProp.mPdfPageSize;
		} else {
			return mPdfView.getPageSize(pageIndex);
		}
	}
	
	/**
	 * Always hands back a new RectF, so callers may change it. Without crop it is the full page,
	 * axes swapped for vertical rotation. With a fixed crop in mode 2, index -1 gets the fixed
	 * rect itself, and other pages get it clipped to them and cached on first use. Otherwise the
	 * stored per-page rect is returned, or null if none exists.
	 */
	protected RectF getCropRect(int pageIndex) {
		if (mCropMode == -1) {
			PointF pageSize = mPdfView.getPageSize(pageIndex);
			if (pageSize == null)
				return new RectF(0.0f,0.0f,0.0f,0.0f);

			RectF cropRect = new RectF(0.0f, pageSize.y, pageSize.x, 0.0f);

			try {
				PDFPage page = mPdfView.getDoc().getPage(pageIndex);
				int pageRotation = (page.getRotation() + mPdfView.getViewRotation()) % 4;
				if (isRotationVertical(pageRotation))
					cropRect.set(0.0f, pageSize.x, pageSize.y, 0.0f);
			} catch (PDFException e) {
			}
			return cropRect;
		}else {
			RectF cropRect = new RectF();
			if (mIsUseFixedCropRect && mCropMode == 2) {
				if (pageIndex == -1) {
					cropRect.set(mFixedCropRect);
					return cropRect;
				}

				if (mCropRects.get(pageIndex) != null) {
					cropRect.set(mCropRects.get(pageIndex));
				} else {
					RectF adjustedRect = adjustCropRectF(pageIndex, mFixedCropRect);
					cropRect.set(adjustedRect);
					mCropRects.put(pageIndex, adjustedRect);
				}

				return cropRect;
			} else {
				if (mCropRects.get(pageIndex) == null)
					return null;

				cropRect.set(mCropRects.get(pageIndex));
				return cropRect;
			}
		}
	}
	
	/**
	 * Returns at once. When the page has no crop rect yet it returns null and queues a
	 * content-crop task; the result is stored through the view and applied to pageView if it still
	 * shows that page.
	 */
	protected RectF getCropPageRect(int pageIndex, final AbstractPageView pageView)
	{
		RectF cropRect = getCropRect(pageIndex);
		if (cropRect == null) {
			addTask(new CalcPageContentTask(this, getDocument(), pageIndex, mCropMode, new Task.CallBack() {
				@Override
				public void result(Task task) {
					CalcPageContentTask calcTask = (CalcPageContentTask) task;
					if (task.errorCode() == 10) {
						mPdfView.recoverForOOM();
						return;
					}
					if (calcTask.exeSuccess() && !calcTask.isCanceled() && mPdfView.isDocumentOpened()) {
						mPdfView.setCropRect(calcTask.mPageIndex, calcTask.mCropRect);
						if (pageView.getPageIndex() == calcTask.mPageIndex) {
							PointF pageSize = clacCropSize(calcTask.mPageIndex, calcTask.mCropRect);
							pageView.setPage(calcTask.mPageIndex, pageSize, pageSize);
						}
					}
				}
			}));
		}
		return cropRect;
	}
	
	/**
	 * Negative indexes fall back to page 0, and on failure the unclipped copy is returned.
	 */
	private RectF adjustCropRectF(int pageIndex, RectF pageCropRect){
		if (pageIndex < 0)
			pageIndex = 0;

		RectF cropRect = new RectF(pageCropRect);
		try {
			PointF pageSize = mPdfView.getPageSize(pageIndex);
			PDFPage page = mPdfView.getDoc().getPage(pageIndex);
			cropRect = adjustCropRectF(pageSize, page, pageCropRect);
		} catch (PDFException e) {
			e.printStackTrace();
		}

		return cropRect;
	}
	
	public SparseArray<PageProp> getPageSizes()
	{
		return mPageSizes;
	}
	
	/**
	 * Pooled tiles are reused without a size check; freshly made ones are 512x512 RGB_565. On
	 * out-of-memory doForOOM is called and null returned.
	 */
	protected Bitmap getPatchBitmap()
	{
		Bitmap resultBitmap = null;
		if (mPatchBitmapList.size() > 0) {
			resultBitmap = mPatchBitmapList.remove(0);
		} else {
			try {
				resultBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				mPdfView.doForOOM();
				resultBitmap = null;
			}
		}
		return resultBitmap;
	}
	
	/**
	 * Once the pool is full the bitmap is not kept and is neither recycled here nor tracked.
	 */
	protected void recycleBackBitmap(Bitmap bitmap) {
		if (mBackBitmapList.size() < BKIMG_CACHE_COUNT) {
			mBackBitmapList.add(bitmap);
		}
	}
	
	protected void recyclePatchBitmap(Bitmap bitmap) {
		if (mPatchBitmapList.size() < PATCH_CACHE_COUNT) {
			mPatchBitmapList.add(bitmap);
		}
	}
	
	protected void triggerTaskMachine() {
		mTaskServer.trigger();
	}
	
	protected void cancelTask(Task task) {
		mTaskServer.cancelTask(task);
	}
	
	protected void cancelAllTask(boolean triggerNext) {
		mTaskServer.cancelAllTasks(triggerNext);
	}
	
	protected void enableTilingRefresh(boolean enable) {
		mIsTilingRefresh = enable;
	}
	
	protected void enableAddTask() {
		mTaskServer.enableAddTask();
	}
	
	protected void disableAddTask() {
		mTaskServer.disableAddTask();
	}
	
	protected Task getCurrentTask() {
		return mTaskServer.getCurTask();
	}
	
	/**
	 * Adds the cache-clearing task between enable and disable calls, so adding is left disabled
	 * afterwards whatever it was before.
	 */
	protected void clearUrlCache(String url) {
		ClearCacheTask task = new ClearCacheTask(this, url, null);
		mTaskServer.enableAddTask();
		addTask(task);
		mTaskServer.disableAddTask();
	}
	
	protected boolean shouldViewCtrlDraw(Annot annot) {
		if(mPdfView.getUIExtensionsManager() != null)
			return mPdfView.getUIExtensionsManager().shouldViewCtrlDraw(annot);
		return true;
	}
	
	/**
	 * Returns the cached display size, or null while a size task runs in the background. In crop
	 * mode 2 it queues both a one-page crop-size load and a normal size task. Otherwise typesets
	 * 1, 4 and 5 get the normal size and 2 the reflow size; other typesets return null with
	 * nothing queued.
	 */
	protected PointF getPageSize(int pageIndex, AbstractPageView pageView)
	{
		PageProp pageProp = mPageSizes.get(pageIndex);
		if (pageProp != null) {
			return pageProp.mDispPageSize;
		}
		if (mCropMode == 2) {
			RectF rectF = mFixedCropRect;
			loadCropPageSizeInBack(false, pageIndex, rectF, -1);
			return getNormalPageSize(pageIndex, pageView);
		}
		int typeset = pageView.getTypeset();
		switch (typeset)
		{
			case 1:
			case 4:
			case 5:
			{
				return getNormalPageSize(pageIndex, pageView);
			}
			case 2:
			{
				return getReflowPageSize(pageIndex, pageView);
			}
			default:
				break;
		}
		return null;
	}
	
	/**
	 * Always returns null; the size arrives later through pageView.setPage, and only when the task
	 * succeeded, was not cancelled, the document is open and the layout mode is unchanged.
	 */
	private PointF getNormalPageSize(int pageIndex, final AbstractPageView pageView)
	{
		addTask(new PageSizeTask(this, getDocument(), pageIndex, mPdfView.getViewStatus().mPageLayoutMode,
				mPdfView.getViewStatus().mIsContinuous, 0, 0, new Task.CallBack() {
			@Override
			public void result(Task task) {
				PageSizeTask sizeTask = (PageSizeTask)task;
				if (sizeTask.errorCode() == 10) {
					mPdfView.recoverForOOM();
					return;
				}
				if (sizeTask.exeSuccess() && !sizeTask.isCanceled() && mPdfView.isDocumentOpened()
						&& sizeTask.mPageLayout == mPdfView.getViewStatus().mPageLayoutMode) {
					mPageSizes.append(sizeTask.mPageIndex, new PageProp(sizeTask.mPageLayout, true, sizeTask.mPdfPageSize, sizeTask.mDispPageSize, sizeTask.mPageMatrix, null));
					if (pageView.getPageIndex() == sizeTask.mPageIndex)
						pageView.setPage(sizeTask.mPageIndex, sizeTask.mPdfPageSize, sizeTask.mDispPageSize);
				}
			}
		}));
		return null;
	}
	
	private PointF getReflowPageSize(int pageIndex, AbstractPageView pageView)
	{
		return getReflowPageSize(pageIndex, pageView, null);
	}
	
	/**
	 * Measures the page at the view's reflow parse size. The result is kept only if the layout and
	 * reflow modes still match. callBack, if given, is called with the task whether or not it
	 * succeeded.
	 */
	protected PointF getReflowPageSize(int pageIndex, final AbstractPageView pageView, final Task.CallBack callBack)
	{
		Point reflowParseSize = pageView.getReflowParseSize();
		
		Task task = new PageSizeTask(this, getDocument(), pageIndex, mPdfView.getPageLayoutMode(), 
				mPdfView.isContinuous(), reflowParseSize.x, reflowParseSize.y,
				new Task.CallBack() {
			@Override
			public void result(Task task) {
				PageSizeTask sizeTask = (PageSizeTask)task;
				if (sizeTask.exeSuccess() && mPdfView.isDocumentOpened()
						&& sizeTask.mPageLayout == mPdfView.getViewStatus().mPageLayoutMode
						&& mPdfView.getViewStatus().mReflowMode == sizeTask.mReflowMode) {
					mPageSizes.append(sizeTask.mPageIndex, new PageProp(sizeTask.mPageLayout, true, sizeTask.mPdfPageSize, sizeTask.mDispPageSize, sizeTask.mPageMatrix, null));
					if (pageView.getPageIndex() == sizeTask.mPageIndex)
						pageView.setPage(sizeTask.mPageIndex, sizeTask.mPdfPageSize, sizeTask.mDispPageSize);
				}
				if (callBack != null)
					callBack.result(sizeTask);
			}
		});
		addTask(task);
		return null;
	}
	
	/**
	 * An already parsed page returns true at once. A null progressive from startParse counts as
	 * parsed, while a final state of 0 or an exception returns false.
	 */
	private boolean parsePage(PDFPage page)
	{
		try {
			if (page.isParsed())
				return true;
			
			Progressive progress = page.startParse(0, null, false);
			if (progress != null) {
				// keep resuming while parsing is to be continued
				int state = 1;
				while (state == 1) {
					state = progress.resume();
				}
				
				if (state == 0) {
					return false;
				}
			}
			
			if (progress != null)
				progress.delete();
			
			return true;
		} catch (PDFException e) {
			e.printStackTrace();
			return false;
		}
	}
}
