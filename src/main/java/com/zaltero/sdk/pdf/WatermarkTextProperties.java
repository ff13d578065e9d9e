/*
 * Java handle for native watermark text properties with no exposed fields; it holds the native
 * pointer and frees it through PDFModuleJNI only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's WatermarkTextProperties; calls go to PDFModuleJNI.
 */
public class WatermarkTextProperties extends Base {
  private transient long swigCPtr;

  public WatermarkTextProperties(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(WatermarkTextProperties obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // A wrapper made with cMemoryOwn false only zeroes its pointer, and repeat calls skip both
      // steps.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_WatermarkTextProperties(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
