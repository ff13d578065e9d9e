/*
 * Holds a native set of integer segments, built from a single value or a from/to/stride triple and
 * extended with addSingle and addSegment. isInRange tests membership. The segments can be listed
 * by index, up to getSegmentCount, with getSegmentStart and getSegmentEnd. Copying and releasing
 * follow the same owned-pointer pattern as the other Base subclasses.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;

public class Range extends Base {
  private transient long swigCPtr;

  public Range(long cPtr, boolean cMemoryOwn) {
    super(CommonModuleJNI.Range_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Range obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Range(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  final static public int e_All = 0;

  final static public int e_Even = 1;

  final static public int e_Odd = 2;

  /**
   * Creates an empty native range owned by this wrapper.
   */
  public Range() {
    this(CommonModuleJNI.new_Range__SWIG_0(), true);
  }

  public Range(Range source) {
    // Copy constructor; the new wrapper owns the native object made from source.
    this(CommonModuleJNI.new_Range__SWIG_3(Range.getCPtr(source), source), true);
  }

  /**
   * All three values go to native code without any Java-side check, so a reversed pair or a zero
   * stride is handled only by the native side.
   */
  public Range(int from, int to, int stride) {
    this(CommonModuleJNI.new_Range__SWIG_2(from, to, stride), true);
  }

  public Range(int single) {
    this(CommonModuleJNI.new_Range__SWIG_1(single), true);
  }

  public void removeAll() throws PDFException {
    CommonModuleJNI.Range_removeAll(swigCPtr, this);
  }

  public boolean isInRange(int page) throws PDFException {
    return CommonModuleJNI.Range_isInRange(swigCPtr, this, page);
  }

  public int getSegmentCount() throws PDFException {
    return CommonModuleJNI.Range_getSegmentCount(swigCPtr, this);
  }

  public int getSegmentStart(int index) throws PDFException {
    return CommonModuleJNI.Range_getSegmentStart(swigCPtr, this, index);
  }

  public int getSegmentEnd(int index) throws PDFException {
    return CommonModuleJNI.Range_getSegmentEnd(swigCPtr, this, index);
  }

  public boolean isEmpty() {
    return CommonModuleJNI.Range_isEmpty(swigCPtr, this);
  }

  public void addSegment(int from, int to, int stride) {
    CommonModuleJNI.Range_addSegment(swigCPtr, this, from, to, stride);
  }

  public void addSingle(int single) {
    CommonModuleJNI.Range_addSingle(swigCPtr, this, single);
  }

}
