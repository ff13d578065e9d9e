/*
 * Holds the four points of one quadrilateral in a native struct and exposes them as PointF values.
 * Getters return PointF views that do not own their memory, so they depend on this object not
 * having been deleted. Setters and the four-argument set pass each point's pointer along with its
 * wrapper to the native side. Ownership is tracked by swigCMemOwn, which delete clears before
 * freeing, so the native free runs at most once.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.fxcrt.PointF;

public class QuadPoints {
  /**
   * True when this wrapper must free the native struct; the no-pointer constructors pass true,
   * while wrapping an existing pointer may pass false.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public QuadPoints(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(QuadPoints obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the wrapper is collected, so an owned struct that was never deleted is still
   * freed, at a time the garbage collector picks.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_QuadPoints(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PointF getFirst() {
    long cPtr = AnnotsModuleJNI.QuadPoints_first_get(swigCPtr, this);
    // A zero pointer becomes null; otherwise the PointF is built with ownership false, so it never
    // frees the field inside this struct.
    return (cPtr == 0) ? null : new PointF(cPtr, false);
  }

  public PointF getFourth() {
    long cPtr = AnnotsModuleJNI.QuadPoints_fourth_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PointF(cPtr, false);
  }

  public PointF getSecond() {
    long cPtr = AnnotsModuleJNI.QuadPoints_second_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PointF(cPtr, false);
  }

  public PointF getThird() {
    long cPtr = AnnotsModuleJNI.QuadPoints_third_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PointF(cPtr, false);
  }

  public void set(PointF _first, PointF _second, PointF _third, PointF _fourth) {
    // Each point goes as its native pointer plus the wrapper object, in first-to-fourth order.
    AnnotsModuleJNI.QuadPoints_set(swigCPtr, this, PointF.getCPtr(_first), _first, PointF.getCPtr(_second), _second, PointF.getCPtr(_third), _third, PointF.getCPtr(_fourth), _fourth);
  }

  public void setFirst(PointF value) {
    AnnotsModuleJNI.QuadPoints_first_set(swigCPtr, this, PointF.getCPtr(value), value);
  }

  public void setFourth(PointF value) {
    AnnotsModuleJNI.QuadPoints_fourth_set(swigCPtr, this, PointF.getCPtr(value), value);
  }

  public void setSecond(PointF value) {
    AnnotsModuleJNI.QuadPoints_second_set(swigCPtr, this, PointF.getCPtr(value), value);
  }

  public void setThird(PointF value) {
    AnnotsModuleJNI.QuadPoints_third_set(swigCPtr, this, PointF.getCPtr(value), value);
  }

  public QuadPoints(PointF _first, PointF _second, PointF _third, PointF _fourth) {
    this(AnnotsModuleJNI.new_QuadPoints__SWIG_0(PointF.getCPtr(_first), _first, PointF.getCPtr(_second), _second, PointF.getCPtr(_third), _third, PointF.getCPtr(_fourth), _fourth), true);
  }

  public QuadPoints() {
    this(AnnotsModuleJNI.new_QuadPoints__SWIG_1(), true);
  }

  public QuadPoints(QuadPoints other) {
    this(AnnotsModuleJNI.new_QuadPoints__SWIG_2(QuadPoints.getCPtr(other), other), true);
  }

}
