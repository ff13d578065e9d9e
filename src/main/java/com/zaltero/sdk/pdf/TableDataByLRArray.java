/*
 * Java handle for a native array of table records that exposes only its size; the array is freed
 * through PDFModuleJNI on delete() or finalization when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's TableDataByLRArray; calls go to PDFModuleJNI.
 */
public class TableDataByLRArray extends Base {
  private transient long swigCPtr;

  public TableDataByLRArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TableDataByLRArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer means the handle was already released, so a second delete() skips the native
    // free and only passes on to Base.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_TableDataByLRArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return PDFModuleJNI.TableDataByLRArray_getSize(swigCPtr, this);
  }

}
