/*
 * Indexed, read-only access to a native array of list items through PDFModuleJNI. getSize gives
 * the count and getAt returns one item as a new owned wrapper.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's ListItemDataByLRArray; calls go to PDFModuleJNI.
 */
public class ListItemDataByLRArray extends Base {
  private transient long swigCPtr;

  public ListItemDataByLRArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ListItemDataByLRArray obj) {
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
        PDFModuleJNI.delete_ListItemDataByLRArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return PDFModuleJNI.ListItemDataByLRArray_getSize(swigCPtr, this);
  }

  /**
   * No bounds check in Java, so use indexes 0 to getSize() - 1. Each call makes a separate owned
   * wrapper that must be deleted on its own.
   */
  public ListItemDataByLR getAt(long index) {
    return new ListItemDataByLR(PDFModuleJNI.ListItemDataByLRArray_getAt(swigCPtr, this, index), true);
  }

}
