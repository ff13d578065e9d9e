/*
 * Wraps a native engine object through PDFModuleJNI and releases it like the other owned handles.
 * Its one query is isEmpty.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's HeaderFooter; calls go to PDFModuleJNI.
 */
public class HeaderFooter extends Base {
  private transient long swigCPtr;

  public HeaderFooter(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(HeaderFooter obj) {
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
        PDFModuleJNI.delete_HeaderFooter(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Asks the native side. A wrapper whose handle was already zeroed by delete passes 0 here.
   */
  public boolean isEmpty() {
    return PDFModuleJNI.HeaderFooter_isEmpty(swigCPtr, this);
  }

}
