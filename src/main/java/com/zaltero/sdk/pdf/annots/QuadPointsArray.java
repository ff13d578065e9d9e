/*
 * Wraps a native list of QuadPoints with add, insert, remove and indexed read, each forwarded to
 * AnnotsModuleJNI with the stored pointer. Indexes and sizes travel as long values unchanged.
 */
package com.zaltero.sdk.pdf.annots;

public class QuadPointsArray {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public QuadPointsArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(QuadPointsArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag before the native free and zeroes the pointer, so repeat calls do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_QuadPointsArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void add(QuadPoints p) {
    AnnotsModuleJNI.QuadPointsArray_add(swigCPtr, this, QuadPoints.getCPtr(p), p);
  }

  public QuadPoints getAt(long index) {
    // Unlike the QuadPoints getters, each call returns a new owning wrapper, which the caller
    // should delete or leave to finalize.
    return new QuadPoints(AnnotsModuleJNI.QuadPointsArray_getAt(swigCPtr, this, index), true);
  }

  public long getSize() {
    return AnnotsModuleJNI.QuadPointsArray_getSize(swigCPtr, this);
  }

  public void insertAt(long index, QuadPoints p) {
    AnnotsModuleJNI.QuadPointsArray_insertAt(swigCPtr, this, index, QuadPoints.getCPtr(p), p);
  }

  public void removeAll() {
    AnnotsModuleJNI.QuadPointsArray_removeAll(swigCPtr, this);
  }

  public void removeAt(long index) {
    AnnotsModuleJNI.QuadPointsArray_removeAt(swigCPtr, this, index);
  }

  public QuadPointsArray() {
    this(AnnotsModuleJNI.new_QuadPointsArray__SWIG_0(), true);
  }

  public QuadPointsArray(QuadPointsArray other) {
    this(AnnotsModuleJNI.new_QuadPointsArray__SWIG_1(QuadPointsArray.getCPtr(other), other), true);
  }

}
