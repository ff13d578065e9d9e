/*
 * Wraps a native integer rectangle behind a long handle, forwarding side accessors, size queries
 * and operations such as intersect, union, offset and normalize to FXCRTModuleJNI. Mutators change
 * the native object in place. delete frees it only when this wrapper owns it, and zeroes the
 * handle so repeat calls and the finalizer are harmless. RectF produces instances of this class
 * through its rounding conversions, and those instances own their native rectangles.
 */
package com.zaltero.sdk.common.fxcrt;

public class RectI 
{
  	private transient long swigCPtr;
  	/**
  	 * When true, delete frees the native rectangle; both public constructors set it.
  	 */
  	protected transient boolean swigCMemOwn;
  
  	public RectI(long cPtr, boolean cMemoryOwn) 
  	{
  		swigCMemOwn = cMemoryOwn;
  		swigCPtr = cPtr;
  	}
  
  	public static long getCPtr(RectI obj) 
  	{
  		// Returns 0 for null so static and argument passing never dereferences a missing wrapper.
  		return (obj == null) ? 0 : obj.swigCPtr;
  	}
  
  	public boolean contains(RectI rect) {
  		return FXCRTModuleJNI.RectI_contains__SWIG_0(swigCPtr, this, RectI.getCPtr(rect), rect);
  	}
  
  	public synchronized void delete() {
  		if (swigCPtr != 0) {
  			if (swigCMemOwn) {
  				// Dropping ownership first keeps a concurrent or repeated delete from reaching the
  				// native free again.
  				swigCMemOwn = false;
  				FXCRTModuleJNI.delete_RectI(swigCPtr);
  			}
  			swigCPtr = 0;
  		}
  	}
  
  	@Override
  	protected void finalize() {
  		delete();
  	}
  
  	public int getBottom() {
  		return FXCRTModuleJNI.RectI_bottom_get(swigCPtr, this);
  	}
  
  	public int getLeft() {
  		return FXCRTModuleJNI.RectI_left_get(swigCPtr, this);
  	}
  
  	public int getRight() {
  		return FXCRTModuleJNI.RectI_right_get(swigCPtr, this);
  	}
  
  	public int getTop() {
  		return FXCRTModuleJNI.RectI_top_get(swigCPtr, this);
  	}
  
  	public int height() {
  		return FXCRTModuleJNI.RectI_height(swigCPtr, this);
  	}
  
  	public void intersect(RectI rt) {
  		// The RectI overload passes the other rectangle by handle, and the four-int overload below
  		// passes raw sides; both narrow this rectangle in place.
  		FXCRTModuleJNI.RectI_intersect__SWIG_0(swigCPtr, this, RectI.getCPtr(rt), rt);
  	}
  
  	public boolean isEmpty() {
  		return FXCRTModuleJNI.RectI_isEmpty(swigCPtr, this);
  	}
  
  	public void normalize() {
  		FXCRTModuleJNI.RectI_normalize(swigCPtr, this);
  	}
  
  	public void offset(int xOffset, int yOffset) {
  		FXCRTModuleJNI.RectI_offset(swigCPtr, this, xOffset, yOffset);
  	}
  
  	public void setBottom(int value) {
  		FXCRTModuleJNI.RectI_bottom_set(swigCPtr, this, value);
  	}
  
  	public void setLeft(int value) {
  		FXCRTModuleJNI.RectI_left_set(swigCPtr, this, value);
  	}
  
  	public void setRight(int value) {
  		FXCRTModuleJNI.RectI_right_set(swigCPtr, this, value);
  	}
  
  	public void setTop(int value) {
  		FXCRTModuleJNI.RectI_top_set(swigCPtr, this, value);
  	}
  
  	public void union(RectI rt) {
  		FXCRTModuleJNI.RectI_union(swigCPtr, this, RectI.getCPtr(rt), rt);
  	}
  
  	public boolean valid() {
  		// Queried natively, separately from isEmpty, so the two checks can differ.
  		return FXCRTModuleJNI.RectI_valid(swigCPtr, this);
  	}
  
  	public int width() {
  		return FXCRTModuleJNI.RectI_width(swigCPtr, this);
  	}
  
  	public boolean contains(int x, int y) {
  		return FXCRTModuleJNI.RectI_contains__SWIG_1(swigCPtr, this, x, y);
  	}
  
  	public void intersect(int left, int top, int right, int bottom) {
  		FXCRTModuleJNI.RectI_intersect__SWIG_1(swigCPtr, this, left, top, right, bottom);
  	}
  
  	public RectI() {
  		// Allocates a default native rectangle owned by this wrapper.
  		this(FXCRTModuleJNI.new_RectI__SWIG_0(), true);
  	}
  
  	public RectI(int _left, int _top, int _right, int _bottom) {
  		// Sides are passed in left, top, right, bottom order.
  		this(FXCRTModuleJNI.new_RectI__SWIG_1(_left, _top, _right, _bottom), true);
  	}
}
