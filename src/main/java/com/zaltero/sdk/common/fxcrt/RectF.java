/*
 * Wraps a native float rectangle with left, top, right and bottom sides behind a long handle,
 * forwarding every getter, setter and geometric operation to FXCRTModuleJNI. Operations such as
 * inflate, deflate, intersect, union, translate, transform and normalize change the native object
 * in place and return nothing. getClosestRect, getInnerRect and getOuterRect instead build new
 * RectI wrappers that own their results. Ownership and the delete/finalize pair work as in the
 * point wrappers.
 */
package com.zaltero.sdk.common.fxcrt;

public class RectF 
{
	private transient long swigCPtr;
	/**
	 * Decides whether delete frees the native rectangle; wrappers built by the public constructors
	 * always own theirs.
	 */
	protected transient boolean swigCMemOwn;
  
	public RectF(long cPtr, boolean cMemoryOwn) 
	{
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
  
	public static long getCPtr(RectF obj) 
	{
		// Null becomes handle 0 rather than a NullPointerException.
		return (obj == null) ? 0 : obj.swigCPtr;
	}
  
	public static RectF getBBox(PointF points, int points_count) {
		// Only the handle of the one PointF wrapper given reaches native code, together with
		// points_count. The returned rectangle is wrapped with ownership, so the caller's RectF
		// frees it.
		return new RectF(FXCRTModuleJNI.RectF_getBBox(PointF.getCPtr(points), points, points_count), true);
	}
  
	public static boolean isRectAdjacent(RectF rect1, RectF rect2, float x_tolerance, float y_tolerance, int mode) {
		// Both rectangles pass through getCPtr, so a null one reaches native code as handle 0. The
		// tolerances and mode go through unchanged.
		return FXCRTModuleJNI.RectF_isRectAdjacent(RectF.getCPtr(rect1), rect1, RectF.getCPtr(rect2), rect2, x_tolerance, y_tolerance, mode);
	}
  
	public boolean contains(RectF rect) {
		// This overload and contains(float, float) call separate native entry points.
		return FXCRTModuleJNI.RectF_contains__SWIG_0(swigCPtr, this, RectF.getCPtr(rect), rect);
	}
  
	public void deflate(float dx, float dy) {
		FXCRTModuleJNI.RectF_deflate__SWIG_0(swigCPtr, this, dx, dy);
	}
  
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is cleared before the free, and the handle is zeroed afterwards, so a
				// second delete or the finalizer does nothing.
				swigCMemOwn = false;
				FXCRTModuleJNI.delete_RectF(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
  
	@Override
	protected void finalize() {
		delete();
	}
  
	public float getBottom() {
		return FXCRTModuleJNI.RectF_bottom_get(swigCPtr, this);
	}
  
	public RectI getClosestRect() {
		// Each of these three conversions allocates a new RectI owned by the returned wrapper;
		// release it with delete or leave it to finalize.
		return new RectI(FXCRTModuleJNI.RectF_getClosestRect(swigCPtr, this), true);
	}
  
	public RectI getInnerRect() {
		return new RectI(FXCRTModuleJNI.RectF_getInnerRect(swigCPtr, this), true);
	}
  
	public float getLeft() {
		return FXCRTModuleJNI.RectF_left_get(swigCPtr, this);
	}
  
	public RectI getOuterRect() {
		return new RectI(FXCRTModuleJNI.RectF_getOuterRect(swigCPtr, this), true);
	}
  
	public float getRight() {
		return FXCRTModuleJNI.RectF_right_get(swigCPtr, this);
	}
  
	public float getTop() {
		return FXCRTModuleJNI.RectF_top_get(swigCPtr, this);
	}
  
	public float height() {
		return FXCRTModuleJNI.RectF_height(swigCPtr, this);
	}
  
	public void inflate(float dx, float dy) {
		FXCRTModuleJNI.RectF_inflate__SWIG_0(swigCPtr, this, dx, dy);
	}
  
	public void initRect(float x, float y) {
		FXCRTModuleJNI.RectF_initRect(swigCPtr, this, x, y);
	}
  
	public void intersect(RectF rt) {
		FXCRTModuleJNI.RectF_intersect(swigCPtr, this, RectF.getCPtr(rt), rt);
	}
  
	public boolean isEmpty() {
		return FXCRTModuleJNI.RectF_isEmpty(swigCPtr, this);
	}
  
	public void normalize() {
		FXCRTModuleJNI.RectF_normalize(swigCPtr, this);
	}
  
	public void reset() {
		FXCRTModuleJNI.RectF_reset(swigCPtr, this);
	}
  
	public void setBottom(float value) {
		FXCRTModuleJNI.RectF_bottom_set(swigCPtr, this, value);
	}
  
	public void setLeft(float value) {
		FXCRTModuleJNI.RectF_left_set(swigCPtr, this, value);
	}
  
	public void setRight(float value) {
		FXCRTModuleJNI.RectF_right_set(swigCPtr, this, value);
	}
  
	public void setTop(float value) {
		FXCRTModuleJNI.RectF_top_set(swigCPtr, this, value);
	}
  
	public void transform(Matrix2D matrix) {
		// The matrix is passed by handle; a null matrix arrives as 0.
		FXCRTModuleJNI.RectF_transform(swigCPtr, this, Matrix2D.getCPtr(matrix), matrix);
	}
  
	public void translate(float dx, float dy) {
		FXCRTModuleJNI.RectF_translate(swigCPtr, this, dx, dy);
	}
  
	public void union(RectF rt) {
		FXCRTModuleJNI.RectF_union(swigCPtr, this, RectF.getCPtr(rt), rt);
	}
  
	public void updateRect(float x, float y) {
		FXCRTModuleJNI.RectF_updateRect(swigCPtr, this, x, y);
	}
  
	public float width() {
		return FXCRTModuleJNI.RectF_width(swigCPtr, this);
	}
  
	public boolean contains(float x, float y) {
		return FXCRTModuleJNI.RectF_contains__SWIG_1(swigCPtr, this, x, y);
	}
  
	public void deflate(float left, float top, float right, float bottom) {
		// Takes a separate amount for each side, unlike the two-argument form that takes dx and
		// dy.
		FXCRTModuleJNI.RectF_deflate__SWIG_1(swigCPtr, this, left, top, right, bottom);
	}
  
	public void inflate(float left, float top, float right, float bottom) {
		FXCRTModuleJNI.RectF_inflate__SWIG_1(swigCPtr, this, left, top, right, bottom);
	}
  
	public void deflate(RectF rt) {
		FXCRTModuleJNI.RectF_deflate__SWIG_2(swigCPtr, this, RectF.getCPtr(rt), rt);
	}
  
	public void inflate(RectF rt) {
		FXCRTModuleJNI.RectF_inflate__SWIG_2(swigCPtr, this, RectF.getCPtr(rt), rt);
	}
  
	public RectF() {
		this(FXCRTModuleJNI.new_RectF__SWIG_0(), true);
	}
  
	public RectF(float left, float top, float right, float bottom) {
		this(FXCRTModuleJNI.new_RectF__SWIG_1(left, top, right, bottom), true);
	}
  
	public RectF(RectI rect) {
		// The integer rectangle is converted on the native side into a new float rectangle owned
		// by this wrapper.
		this(FXCRTModuleJNI.new_RectF__SWIG_2(RectI.getCPtr(rect), rect), true);
	}
}
