/*
 * Views one native list record whose only exposed field is an array of list items. That array's
 * items can hold further list arrays, so the types nest to any depth.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's ListDataByLR; calls go to PDFModuleJNI.
 */
public class ListDataByLR extends Base {
  private transient long swigCPtr;

  public ListDataByLR(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ListDataByLR obj) {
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
        PDFModuleJNI.delete_ListDataByLR(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Returns null when the native field pointer is 0. Otherwise it returns a non-owning view
   * (false), whose delete frees nothing, so the array's memory stays with this record's native
   * side.
   */
  public ListItemDataByLRArray getItem_data() {
    long cPtr = PDFModuleJNI.ListDataByLR_item_data_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ListItemDataByLRArray(cPtr, false);
  }

}
