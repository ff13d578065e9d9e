/*
 * Wraps a native integer point behind a long handle and forwards every read, write and arithmetic
 * call to static FXCRTModuleJNI functions, passing both the handle and the wrapper. The ownership
 * flag decides whether delete, or finalize as a fallback, frees the native object, and delete
 * leaves the handle at zero.
 */
package com.zaltero.sdk.common.fxcrt;

public class Point 
{
	private transient long swigCPtr;
	/**
	 * When true, delete frees the native object; the public constructors below always set it.
	 */
	protected transient boolean swigCMemOwn;
	
	public Point(long cPtr, boolean cMemoryOwn) 
	{
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(Point obj) 
	{
		// A null wrapper yields handle 0 instead of throwing.
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	public void add(int xOffset, int yOffset) {
		FXCRTModuleJNI.Point_add(swigCPtr, this, xOffset, yOffset);
	}
	
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
		        // Clearing the flag and then zeroing the handle makes any later call, including
		        // the finalizer's, do nothing.
		        swigCMemOwn = false;
		        FXCRTModuleJNI.delete_Point(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	
	@Override
	protected void finalize() {
		delete();
	}
	
	public int getX() {
		return FXCRTModuleJNI.Point_x_get(swigCPtr, this);
	}
	
	public int getY() {
		return FXCRTModuleJNI.Point_y_get(swigCPtr, this);
	}
	
	public void reset() {
		FXCRTModuleJNI.Point_reset(swigCPtr, this);
	}
	
	public void set(int xx, int yy) {
		FXCRTModuleJNI.Point_set__SWIG_0(swigCPtr, this, xx, yy);
	}
	
	public void setX(int value) {
		FXCRTModuleJNI.Point_x_set(swigCPtr, this, value);
	}
	
	public void setY(int value) {
		FXCRTModuleJNI.Point_y_set(swigCPtr, this, value);
	}
	
	public void subtract(int xOffset, int yOffset) {
		FXCRTModuleJNI.Point_subtract(swigCPtr, this, xOffset, yOffset);
	}
	
	public void set(Point other) {
		// The other wrapper is passed beside its handle so it stays reachable until the native
		// call returns.
		FXCRTModuleJNI.Point_set__SWIG_1(swigCPtr, this, Point.getCPtr(other), other);
	}
  
	public Point() {
		this(FXCRTModuleJNI.new_Point__SWIG_0(), true);
	}
	
	public Point(int xx, int yy) {
		this(FXCRTModuleJNI.new_Point__SWIG_1(xx, yy), true);
	}
	
	public Point(Point other) {
		this(FXCRTModuleJNI.new_Point__SWIG_2(Point.getCPtr(other), other), true);
	}
}
