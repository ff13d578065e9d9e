package com.zaltero.sdk;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A page as laid out in the viewer. Widths and heights are in view units.
 */
interface PageView {

	/**
	 * Get the page view index.
	 * 
	 * @return The page index of this PageView.
	 */
	public int getPageIndex();

	/**
	 * Get page width(in view).
	 * 
	 * @return Page width(in view).
	 */
	public int getWidth();

	/**
	 * Get page height(in view).
	 * 
	 * @return Page height(in view).
	 */
	public int getHeight();

	public void invalidate(Rect rect);

	public void invalidateF(RectF rect);

	public void invalidateForModify(Rect rect, Event.Callback callback);

	public void invalidateForModifyF(RectF rect, Event.Callback callback);

	/**
	 * Each conversion takes the point or rectangle to convert and reports success as a boolean.
	 */
	public boolean docViewerToPageViewPoint(PointF point);

	public boolean docViewerToPageViewRect(RectF rectf);

	public boolean pageViewToDocViewerPoint(PointF point);

	public boolean pageViewToDocViewerRect(RectF rectf);
}
