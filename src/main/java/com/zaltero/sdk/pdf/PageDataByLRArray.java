/*
 * Indexed, read-only access to a native array of page records through PDFModuleJNI. getSize gives
 * the count and getAt returns one record as a new owned wrapper.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's PageDataByLRArray; calls go to PDFModuleJNI.
 */
public class PageDataByLRArray extends Base {
  private transient long swigCPtr;

  public PageDataByLRArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PageDataByLRArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_PageDataByLRArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return PDFModuleJNI.PageDataByLRArray_getSize(swigCPtr, this);
  }

  /**
   * No bounds check in Java, so use indexes 0 to getSize() - 1. The wrapper is created without
   * testing the returned handle for 0.
   */
  public PageDataByLR getAt(long index) {
    return new PageDataByLR(PDFModuleJNI.PageDataByLRArray_getAt(swigCPtr, this, index), true);
  }

}
