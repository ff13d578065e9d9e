/*
 * Views one native list item, exposing its text array and its array of sub-lists. Each sub-list
 * again exposes items through ListDataByLR.getItem_data, which is how nested lists are walked.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's ListItemDataByLR; calls go to PDFModuleJNI.
 */
public class ListItemDataByLR extends Base {
  private transient long swigCPtr;

  public ListItemDataByLR(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ListItemDataByLR obj) {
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
        PDFModuleJNI.delete_ListItemDataByLR(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Returns null when the native field pointer is 0. Otherwise it returns a non-owning view whose
   * delete leaves the native array alone.
   */
  public TextDataByLRArray getText_array() {
    long cPtr = PDFModuleJNI.ListItemDataByLR_text_array_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TextDataByLRArray(cPtr, false);
  }

  /**
   * Follows the same null and non-owning rule as getText_array. Walking the sub-lists recurses
   * through ListDataByLRArray and ListDataByLR.
   */
  public ListDataByLRArray getSublist_array() {
    long cPtr = PDFModuleJNI.ListItemDataByLR_sublist_array_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ListDataByLRArray(cPtr, false);
  }

}
