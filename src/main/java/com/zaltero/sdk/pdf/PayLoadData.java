/*
 * Views a native payload record through PDFModuleJNI, exposing one string field. The record is
 * freed on delete only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's PayLoadData; calls go to PDFModuleJNI.
 */
public class PayLoadData extends Base {
  private transient long swigCPtr;

  public PayLoadData(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PayLoadData obj) {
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
        PDFModuleJNI.delete_PayLoadData(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Reads the native field on each call and returns it as a Java String. Nothing is cached, so
   * changes made on the native side show on the next call.
   */
  public String getCrypto_filter() {
    return PDFModuleJNI.PayLoadData_crypto_filter_get(swigCPtr, this);
  }

}
