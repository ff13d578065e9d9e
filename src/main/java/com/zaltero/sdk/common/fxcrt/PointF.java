/*
 * Same handle-and-ownership wrapper as the integer point, but for float coordinates. Every
 * accessor, add, subtract, set and reset goes straight to FXCRTModuleJNI with this wrapper's
 * handle. delete runs at most once per native object, whether it is called explicitly or reached
 * through finalize.
 */
package com.zaltero.sdk.common.fxcrt;

public class PointF 
{
	private transient long swigCPtr;
	/**
	 * Only an owning wrapper frees the native object; a non-owning one just drops its handle on
	 * delete.
	 */
	protected transient boolean swigCMemOwn;
	
  	public PointF(long cPtr, boolean cMemoryOwn) 
  	{
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
  
	public static long getCPtr(PointF obj) 
	{
		// Static so it can be called on a null argument, which maps to handle 0.
		return (obj == null) ? 0 : obj.swigCPtr;
	}
  
	public void add(float xOffset, float yOffset) {
		FXCRTModuleJNI.PointF_add(swigCPtr, this, xOffset, yOffset);
	}
  
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// The flag drops before the native free, so a repeated delete skips the free even
				// before the handle is zeroed.
				swigCMemOwn = false;
				FXCRTModuleJNI.delete_PointF(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
  
	@Override
	protected void finalize() {
		delete();
	}
  
	public float getX() {
		return FXCRTModuleJNI.PointF_x_get(swigCPtr, this);
	}
  
	public float getY() {
		return FXCRTModuleJNI.PointF_y_get(swigCPtr, this);
	}
  
	public void reset() {
		FXCRTModuleJNI.PointF_reset(swigCPtr, this);
	}
  
	public void set(float x, float y) {
		FXCRTModuleJNI.PointF_set__SWIG_0(swigCPtr, this, x, y);
	}
  
	public void setX(float value) {
		FXCRTModuleJNI.PointF_x_set(swigCPtr, this, value);
	}
  
	public void setY(float value) {
		FXCRTModuleJNI.PointF_y_set(swigCPtr, this, value);
	}
  
	public void subtract(float xOffset, float yOffset) {
		FXCRTModuleJNI.PointF_subtract(swigCPtr, this, xOffset, yOffset);
	}
  
	public void set(PointF other) {
		FXCRTModuleJNI.PointF_set__SWIG_1(swigCPtr, this, PointF.getCPtr(other), other);
	}
  
	public PointF() {
		this(FXCRTModuleJNI.new_PointF__SWIG_0(), true);
	}
	
	public PointF(float xx, float yy) {
		this(FXCRTModuleJNI.new_PointF__SWIG_1(xx, yy), true);
	}
	
	public PointF(PointF other) {
		// The new native object belongs to this wrapper, whatever ownership other has.
		this(FXCRTModuleJNI.new_PointF__SWIG_2(PointF.getCPtr(other), other), true);
	}
}
