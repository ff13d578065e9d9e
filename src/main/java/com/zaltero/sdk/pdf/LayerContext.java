/*
 * Holds a native engine handle behind Base and frees it through LayerModuleJNI when owned. Release
 * then continues in Base.delete().
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's LayerContext; calls go to LayerModuleJNI.
 */
public class LayerContext extends Base {
  private transient long swigCPtr;

  public LayerContext(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LayerContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Zeroes swigCPtr whether or not this wrapper owned the object, so later calls always see 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LayerModuleJNI.delete_LayerContext(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
