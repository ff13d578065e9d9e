/*
 * Renders one page of the open document into a bitmap as a queued task. prepare picks or allocates
 * the target bitmap, and execute then sends the work to one of three renderers: dynamic XFA,
 * reflow (layout mode 2) or the normal page renderer. Each renderer holds the TaskThreadManager
 * lock for its whole run. If the view's continuous flag or layout mode no longer matches the
 * values captured at construction, the renderer marks the task canceled and returns. Otherwise it
 * drives a progressive render loop and records the outcome in mErr, mStatus and mIsPageReady.
 */
package com.zaltero.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaltero.sdk.addon.xfa.XFAPage;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.ReflowPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.StrikeOut;
import com.zaltero.sdk.pdf.interform.Filler;
import com.zaltero.sdk.pdf.interform.Form;
import com.zaltero.sdk.rms.RMSWatermark;

class DrawPageTask extends Task
{
	/**
	 * When null, renderPage and renderReflowPage throw PDFException(6), which their catch blocks
	 * turn into mErr 6 and status -1.
	 */
	private PDFDoc mPdfDoc;
	protected int mPageIndex;
	protected int mPageLayout;
	protected int mPsWidth;
	protected int mPsHeight;
	/**
	 * The display matrix is offset by the negated left and top of this area, so the bitmap holds
	 * only this window of the full page; a zero width or height makes prepare and execute set
	 * status -1.
	 */
	protected Rect mBmpArea;
	/**
	 * Full page size in view pixels, used to build the display matrix; the reflow path overwrites
	 * it with the reflowed content size.
	 */
	protected Point mViewSize;
	/**
	 * Chooses the bitmap source in prepare (2 uses the page's back bitmap, 4 the patch bitmap,
	 * anything else a new bitmap); the value 8 also turns off crop handling in renderPage.
	 */
	protected int mDrawFor;
	
	/**
	 * Set by prepare; execute fails with mErr 6 if it is still null.
	 */
	protected Bitmap mBmp;
	protected String mDocId;
	protected boolean mIsDirty;
	protected boolean mIsFinal = false;
	/**
	 * Set to true only when a render loop ends with result 2 and the task was not canceled.
	 */
	protected boolean mIsPageReady = false;
	protected boolean mIsProgress = false;
	
	protected boolean mIsContinuous = false;
	
	/**
	 * Passed to the page and XFA display matrices; the reflow path always uses rotation 0.
	 */
	protected int mRotate;
	/**
	 * When set, the bitmap is cleared to the view's background color instead of white or the
	 * reflow background.
	 */
	protected boolean mNightMode;
	
	/**
	 * Captures the layout mode and continuous flag at creation; each renderer compares them with
	 * the live view before drawing, so a task queued before a layout change draws nothing.
	 */
	protected DrawPageTask(DocManager docManager, 
				PDFDoc pdfDoc, 
				int pageIndex, 
				int pageLayout, 
				boolean isContinuous,
				int psWidth, 
				int psHeight, 
				Rect bmpRect, 
				Point viewSize, 
				int drawFor, 
				int rotate,
				boolean isNightMode,
				CallBack callBack) {
		super(callBack);
		this.mDocManager = docManager;
		this.mPdfDoc = pdfDoc;
		this.mPageIndex = pageIndex;
		this.mPageLayout = pageLayout;
		this.mIsContinuous = isContinuous;
		this.mPsWidth = psWidth;
		this.mPsHeight = psHeight;
		this.mBmpArea = bmpRect;
		this.mViewSize = viewSize;
		this.mDrawFor = drawFor;
		this.mPriority = 3;
		this.mRotate = rotate;
		this.mNightMode = isNightMode;
	}

	/**
	 * Returns true when the annotation's page index is among the view's visible pages; once a
	 * match sets the flag, later iterations keep it true. An empty annot, a null page list or a
	 * PDFException all give false.
	 */
	private boolean isDrawAnnot(PDFViewCtrl pdfViewCtrl, Annot annot) {
		boolean flag = false;
		if (null != annot) {

			try {
				if (!annot.isEmpty()) {
					int annotPageIndex0 = annot.getPage().getIndex();
					int[] annotPageIndexs = pdfViewCtrl.getVisiblePages();
					if (null != annotPageIndexs) {
						for (int n = 0, length = annotPageIndexs.length; n < length; n++) {
							if (flag || annotPageIndex0 == annotPageIndexs[n]) {
								flag = true;
								continue;
							}
							flag = false;
						}
					}
				}
			} catch (PDFException e) {
			}
		}
		return flag;
	}

	/**
	 * Draws the page content, then annotations, form fields and an RMS watermark onto mBmp. The
	 * lock is taken inside the try block, so the finally block releases it on every early return
	 * as well.
	 */
	private void renderPage(int pageIndex) {
		try {
			TaskThreadManager.getInstance().lock();
			
			if (mPdfDoc == null) {
				throw new PDFException(6);
			}
			
			PDFViewCtrl pdfView = mDocManager.getPDFView();
			// A changed layout is reported as a cancellation with no error, not as a failure.
			if (mIsContinuous != pdfView.isContinuous() 
				|| mPageLayout != pdfView.getPageLayoutMode()) {
				mIsPageReady = false;
				mErr = 0;
				mStatus = 3;
				mCanceled = true;
				return;
			}
			
			// This callback is only for loading the page and is deleted as soon as getPage
			// returns.
			PauseCallbackImpl pauseCallback = 
					new PauseCallbackImpl(this, mPageLayout, mIsContinuous, false);
			PDFPage page = getPage(mPdfDoc, pageIndex, pauseCallback);
			pauseCallback.delete();
			if (null == page) {
				mIsPageReady = false;
				mErr = 6;
				mStatus = -1;
				return;
			}
			
			Matrix2D matrix;		
			// Crop handling scales the page so the crop rectangle's width fills the view width,
			// then shifts the matrix so the crop's top-left corner lands at the bitmap origin.
			if (mDocManager.getCropMode() != -1 
					&& mDrawFor != 8) {
				RectF cropRectF = mDocManager.getCropRect(pageIndex);
				if (cropRectF == null) {
					matrix =page.getDisplayMatrix(-mBmpArea.left, 
							-mBmpArea.top, mViewSize.x, mViewSize.y, mRotate);
				} else {
					int psW = mViewSize.x;
					int psH = mViewSize.y;
					float pageW = page.getWidth();
					float pageH = page.getHeight();
					// In vertical page view the page's width and height are swapped before
					// scaling.
					if (mDocManager.isPageViewVertical()){
						float temp = pageW;
						pageW = pageH;
						pageH = temp;
					}
					PointF pointF = mDocManager.clacCropSize(pageIndex, cropRectF);
					// Example: view width 600 and crop width 400 give a scale of 1.5; a 612 by 792
					// page then becomes psW 918 and psH 1188.
					float scale = mViewSize.x * 1.0f / pointF.x;
					psW = (int) (pageW * scale);
					psH = (int) (pageH * scale);
					Matrix matrix2 =
							SDKUtil.toMatrix(page.getDisplayMatrix(0, 0, psW, psH, mRotate));
					RectF displayRectF = new RectF(cropRectF);
					// Mapping the crop rectangle through a matrix placed at the origin gives its
					// corner in scaled page pixels, and that corner is added to the bitmap-area
					// offset.
					matrix2.mapRect(displayRectF);
					PointF leftTopF = new PointF(displayRectF.left, displayRectF.top);
					
					matrix =page.getDisplayMatrix(-(int)(mBmpArea.left + leftTopF.x),
									-(int)(mBmpArea.top + leftTopF.y), psW, psH, mRotate);
				}
			} else {
				matrix =page.getDisplayMatrix(-mBmpArea.left, 
						-mBmpArea.top, mViewSize.x, mViewSize.y, mRotate);
			}

			int colorMode = pdfView.getColorMode();
			ViewStatus viewStatus = pdfView.getViewStatus();
			if (mNightMode){
				// Clearing first gives a known background, since a reused back or patch bitmap
				// would otherwise keep earlier pixels.
				mBmp.eraseColor(viewStatus.mBackColor);
			}
			else {
				mBmp.eraseColor(0xFFFFFFFF);
			}
			
			Renderer rendererObj = new Renderer(mBmp, true);
			rendererObj.setColorMode(colorMode);
			rendererObj.setMappingModeColors(viewStatus.mBackColor, viewStatus.mTextColor);
			
			Annot focusAnnot = mDocManager.getFocusAnnot();
			
			// Only the page content is rendered here when the focused annot on this page is not drawn by the view control
			boolean onlyRenderContent = false;
			if (focusAnnot != null && !focusAnnot.isEmpty() && focusAnnot.getPage().getIndex() == pageIndex) {
				onlyRenderContent = true;
			}
			
			// If the view control draws the focused annot itself, the full content flags are used;
			// flag is 1 for content only and 3 otherwise, and onWillRender receives the same
			// value.
			if (onlyRenderContent && mDocManager.shouldViewCtrlDraw(focusAnnot)) {
				onlyRenderContent = false;
			}
			
			int flag = onlyRenderContent ? 1 : 3;
			rendererObj.setRenderContentFlags(flag);
			pdfView.onWillRender(rendererObj, flag, pageIndex);
			
			pauseCallback = new PauseCallbackImpl(this, mPageLayout, mIsContinuous, true);
			com.zaltero.sdk.common.Progressive progressive = rendererObj.startRender(page, matrix, pauseCallback);
			// 1: to be continued, 2: finished
			int ret = 1;
			// mCanceled is checked between resume steps, so a cancel stops the render at the next
			// step boundary.
			while (ret == 1 && !mCanceled) {
				ret = progressive.resume();
			}
			// Called even when the render was canceled.
			pdfView.onRenderedFlags(flag, pageIndex);
			
			progressive.delete();
			pauseCallback.delete();
			mIsProgress = false;
			// A canceled render frees the page and renderer, but the status below is still set to
			// 3 with no error.
			if (mCanceled){
				page.delete();
				rendererObj.delete();
				mIsPageReady = false;
			} else if (ret == 2) {
				PDFDoc pdfDoc = mPdfDoc;
				Filler filler = null;
				Form form = null;
				// A filler is obtained only when the document has a non-empty form.
				if (pdfDoc.hasForm()) {
					form = new Form(pdfDoc);
					if (!form.isEmpty()){
						filler = form.getFormFiller();
					}
				}

				
				// With content-only rendering, annotations are drawn one by one in page order,
				// skipping the focused annot and its paired strikeout, and the focused annot is
				// drawn last so it sits on top. Example: with three annots and the focus at index
				// 1, indexes 0 and 2 are drawn first, then the focus.
				if (onlyRenderContent) {
					int annotCount = page.getAnnotCount();

					// When the focused annot is a replace caret, its strikeout is kept out of the
					// loop so it can be drawn together with the caret.
					StrikeOut oldStrikeOut = SDKUtil.isReplaceCaret(focusAnnot) ? SDKUtil.getStrikeOutFromCaret(focusAnnot) : null;

					for (int i = 0; i < annotCount; i++) {

						Annot annot = page.getAnnot(i);
						if (annot != null && !annot.isEmpty() 
								&& !SDKUtil.isSameAnnot(annot, focusAnnot) 
								&& (oldStrikeOut == null || !SDKUtil.isSameAnnot(annot, oldStrikeOut))
								&& mDocManager.shouldViewCtrlDraw(annot)) {
							
							if (annot.getPage().getIndex() != pageIndex) {
								continue;
							}
							// widget annots are skipped
							if (annot.getType() == 20) {
								continue;
							}
							rendererObj.renderAnnot(annot, matrix);
						}
					}
					if (focusAnnot != null && mDocManager.shouldViewCtrlDraw(focusAnnot)
							&& focusAnnot.getPage().getIndex() == pageIndex) {
						rendererObj.renderAnnot(focusAnnot, matrix);
						if (oldStrikeOut != null) {
							rendererObj.renderAnnot(oldStrikeOut, matrix);
						}
					}
				}
				// Form fields are drawn after the annotations, so they appear above them.
				if (null != filler && !filler.isEmpty()) {
					filler.render(page, matrix, rendererObj);
				}
	
				mIsPageReady = true;

				// The watermark comes from the RMS manager when RMS is supported; otherwise the
				// view control draws it.
				if (supportRms()) {
					if (mDocManager.getRMSManager() != null) {
						RMSWatermark rmsWatermark = mDocManager.getRMSManager().getRmsWatermark();
						if (rmsWatermark != null) {
							rmsWatermark.render(page, rendererObj, matrix);
						}
					}
				}
				else {
					mDocManager.getPDFView ().renderRmsWatermark(page,rendererObj,matrix);
				}
				if (form != null) {
					form.delete();
				}
				page.delete();
				rendererObj.delete();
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
	
	/**
	 * Lays the page out as reflowed text sized to the display, then renders that layout. If
	 * parsing throws error 9, the page is rendered normally instead.
	 */
	private void renderReflowPage(int pageIndex) {
	
		try {
			TaskThreadManager.getInstance().lock();
			
			if (mPdfDoc == null) {
				throw new PDFException(6);
			}
			
			PDFViewCtrl pdfView = mDocManager.getPDFView();
			if (mIsContinuous != pdfView.isContinuous() 
					|| mPageLayout != pdfView.getPageLayoutMode()) {
				mIsPageReady = false;
				mCanceled = true;
				mErr = 0;
				mStatus = 3;
				return;
			}
			
			PauseCallbackImpl pauseCallback = new PauseCallbackImpl(this, mPageLayout, mIsContinuous, false);
			PDFPage page = getPage(mPdfDoc, pageIndex, pauseCallback);
			pauseCallback.delete();
			if (null == page) {
				mErr = 6;
				mStatus = -1;
				return;
			}
			
			
			ReflowPage reflowPage = new ReflowPage(page);
			
			float zoomReflowToFit = pdfView.getViewStatus().mReflowScale;
			
			// Example: a 1060 by 1880 usable area and a 612 by 792 page give scale min(1060/612,
			// 1880/792) ≈ 1.73, with 0.25 as the floor.
			float maxHeight = pdfView.getDisplayViewHeight() - 40;
			float maxWidth = pdfView.getDisplayViewWidth() - 20;
			float minSide = Math.min(maxHeight, maxWidth);
			float maxSide = Math.max(maxHeight, maxWidth);
			
			float scale = Math.min(minSide / page.getWidth(), maxSide / page.getHeight());
			scale = Math.max(0.25f, scale);		// Min scale
			
			reflowPage.setScreenSize(maxWidth, maxHeight);
			float lineSpaceScale = 2.0f;
			reflowPage.setLineSpace(lineSpaceScale * scale);
			
			// With a reflow scale of 1 the zoom is about 173; it is clamped to the range 25 to
			// 1000.
			int zoom = (int)(100 * zoomReflowToFit * scale);
			if (zoom < 25)
				zoom = 25;
			else if (zoom > 1000)
				zoom = 1000;
			
			reflowPage.setZoom(zoom);
			
			reflowPage.setImageScale(zoomReflowToFit * scale);
			
			reflowPage.setParseFlags(pdfView.getReflowMode());
			
			int colorMode = pdfView.getColorMode();
			ViewStatus viewStatus = pdfView.getViewStatus();
			if (mNightMode){
				mBmp.eraseColor(viewStatus.mBackColor);
			}
			else {
				mBmp.eraseColor(pdfView.getReflowBackgroundColor());
			}
			
			pdfView.onWillStartParseReflowPage(reflowPage, zoom, pdfView.getReflowMode(), pageIndex);
			
			// Parsing runs only if the page is not already parsed; any result other than 2,
			// including a cancel, deletes the pages and sets mErr 12.
			if (!reflowPage.isParsed()) {
				pauseCallback = new PauseCallbackImpl(this, mPageLayout, mIsContinuous, false);
				try {
				com.zaltero.sdk.common.Progressive parseProgressive = reflowPage.startParse(pauseCallback);
				int ret = 1;
				while (ret == 1 && !mCanceled) {
					ret = parseProgressive.resume();
				}
				
				if (ret != 2) {
					
					reflowPage.delete();
					page.delete();
					
					mErr = 12;
					mStatus = -1;
					return;
				}
				} catch (PDFException e) {
					
					// fall back to rendering the page without reflow
					if (e.getLastError() == 9) {
						
						// Fallback render with rotation 0 and full content flags 3; the task then
						// ends with status 3, marked ready only if the loop reached 2.
						Matrix2D matrix = page.getDisplayMatrix(-mBmpArea.left, -mBmpArea.top, mViewSize.x, mViewSize.y, 0);
						
						Renderer rendererObj = new Renderer(mBmp, true);
						rendererObj.setColorMode(colorMode);
						rendererObj.setMappingModeColors(viewStatus.mBackColor, viewStatus.mTextColor);
						rendererObj.setRenderContentFlags(3);
						
						pauseCallback = new PauseCallbackImpl(this, mPageLayout, mIsContinuous, true);
						com.zaltero.sdk.common.Progressive progressive = rendererObj.startRender(page, matrix, pauseCallback);
						
						int ret = 1;
						while (ret == 1 && !mCanceled) {
							ret = progressive.resume();
						}
						
						progressive.delete();
						pauseCallback.delete();
						reflowPage.delete();
						page.delete();
						rendererObj.delete();
						
						mIsProgress = false;
						if (mCanceled){
							mIsPageReady = false;
						} else if (ret == 2) {
							mIsPageReady = true;
						}
						
						mErr = 0;
						mStatus = 3;
						return;
					}
					
					// Any other parse error is passed through as mErr.
					reflowPage.delete();
					page.delete();
					mErr = e.getLastError();
					mStatus = -1;
					return;
				}
			}
			
			pdfView.onParsedReflowPage(reflowPage, zoom, pdfView.getReflowMode(), pageIndex);
			
			Renderer rendererObj = new Renderer(mBmp, true);
			rendererObj.setColorMode(colorMode);
			rendererObj.setMappingModeColors(viewStatus.mBackColor, viewStatus.mTextColor);
			
			// mViewSize refers to the Point given to the constructor, so the caller's object also
			// receives the reflowed content size.
			mViewSize.set((int)reflowPage.getContentWidth(), (int)reflowPage.getContentHeight());
			Matrix2D matrix = reflowPage.getDisplayMatrix(-mBmpArea.left, -mBmpArea.top, mViewSize.x, mViewSize.y, 0);
			
			pauseCallback = new PauseCallbackImpl(this, mPageLayout, mIsContinuous, true);
			com.zaltero.sdk.common.Progressive progressive = rendererObj.startRenderReflowPage(reflowPage, matrix, pauseCallback);
			int ret = 1;
			while (ret == 1 && !mCanceled) {
				ret = progressive.resume();
			}
			
			progressive.delete();
			pauseCallback.delete();
			page.delete();
			reflowPage.delete();
			rendererObj.delete();
			
			mIsProgress = false;
			if (mCanceled){
				mIsPageReady = false;
			} else if (ret == 2) {
				mIsPageReady = true;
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

	/**
	 * Uses the DocManager's XFA document, not mPdfDoc; an empty page gives mErr 4. It does no crop
	 * handling and no separate annotation pass.
	 */
	private void renderXFAPage(int pageIndex) {
		try {
			TaskThreadManager.getInstance().lock();
			
			if (mDocManager.getXFADoc() == null) {
				throw new PDFException(6);
			}

			PDFViewCtrl pdfView = mDocManager.getPDFView();
			if (mIsContinuous != pdfView.isContinuous() 
					|| mPageLayout != pdfView.getPageLayoutMode()) {
				mIsPageReady = false;
				mErr = 0;
				mStatus = 3;
				mCanceled = true;
				return;
			}

			XFAPage page = mDocManager.getXFADoc().getPage(pageIndex);
			if (page.isEmpty()) {
				mErr = 4;
				mStatus = -1;
				return;
			}

			Matrix2D matrix = page.getDisplayMatrix(-mBmpArea.left, 
					-mBmpArea.top, mViewSize.x, mViewSize.y, mRotate);
			
			int colorMode = pdfView.getColorMode();
			ViewStatus viewStatus = pdfView.getViewStatus();
			if (mNightMode){
				mBmp.eraseColor(viewStatus.mBackColor);
			}
			else {
				mBmp.eraseColor(0xFFFFFFFF);
			}

			Renderer renderer = new Renderer(mBmp, true);
			renderer.setColorMode(colorMode);
			renderer.setMappingModeColors(viewStatus.mBackColor, viewStatus.mTextColor);

			PauseCallbackImpl pauseCallback = 
					new PauseCallbackImpl(this, mPageLayout, mIsContinuous, true);
			com.zaltero.sdk.common.Progressive progressive = 
					renderer.startRenderXFAPage(page, matrix, true, pauseCallback);
			int ret = 1;
			while (ret == 1 && !mCanceled) {
				ret = progressive.resume();
			}

			progressive.delete();
			pauseCallback.delete();
			renderer.delete();
			mIsProgress = false;
			if (mCanceled){
				mIsPageReady = false;
			} else if (ret == 2) {
				mIsPageReady = true;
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

	/**
	 * Runs only from status 1 and sets status 2 while working. A dynamic XFA document takes the
	 * XFA path whatever the layout mode; otherwise layout 2 selects reflow.
	 */
	@Override
	protected void execute()
	{
		if (mStatus != 1) {
			return;
		}
		
		mStatus = 2;
		
		// A zero-sized area fails with status -1 but leaves mErr unchanged.
		if (mBmpArea.width() == 0 || mBmpArea.height() == 0) {
			mStatus = -1;
			return;
		}
		
		if (mBmp != null) {
			int pageIndex = mPageIndex;
			if (mDocManager.isDynamicXFA()) {
				renderXFAPage(pageIndex);
			} else if (mPageLayout != 2) {
				renderPage(pageIndex);
			} else {
				renderReflowPage(pageIndex);
			}
		} else {
			mErr = 6;
			mStatus = -1;
		}
	}
	
	protected boolean isDirty(){
		return mIsDirty;
	}
	
	/**
	 * Does nothing once a bitmap is set. Back and patch bitmaps come from DocManager; any other
	 * case gets a new RGB_565 bitmap the size of the area.
	 */
	@Override
	protected void prepare()
	{
		if (mBmp != null) {
			return;
		}
		
		if (mBmpArea.width() == 0 || mBmpArea.height() == 0) {
			mStatus = -1;
		} else {
			if (mDrawFor == 2) {
				mBmp = mDocManager.getBackBitmap(mPageIndex);
			} else if (mDrawFor == 4) {
				mBmp = mDocManager.getPatchBitmap();
			} else {
				mBmp = Bitmap.createBitmap(mBmpArea.width(), mBmpArea.height(), Bitmap.Config.RGB_565);
			}
		}
	}

	
	protected void setDirty(boolean isDirty){
		mIsDirty = isDirty;
	}
	
	protected void setFinal(boolean isFinal){
		mIsFinal = isFinal;
	}
	
	@Override
	public String toString() {
		return "DrawPageTask - pageIndex:" + this.mPageIndex + " drawFor:" + this.mDrawFor;
	}
	

}
