/*
 * Indexed, read-only access to a native array of list records through PDFModuleJNI. getSize gives
 * the count and getAt wraps one element.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's ListDataByLRArray; calls go to PDFModuleJNI.
 */
public class ListDataByLRArray extends Base {
  private transient long swigCPtr;

  public ListDataByLRArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ListDataByLRArray obj) {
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
        PDFModuleJNI.delete_ListDataByLRArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return PDFModuleJNI.ListDataByLRArray_getSize(swigCPtr, this);
  }

  /**
   * Unlike the field getters, this returns a new owned wrapper. The returned handle is not checked
   * for 0, so stay within 0 to getSize() - 1.
   */
  public ListDataByLR getAt(long index) {
    return new ListDataByLR(PDFModuleJNI.ListDataByLRArray_getAt(swigCPtr, this, index), true);
  }

}
