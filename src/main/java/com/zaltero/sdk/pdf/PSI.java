/*
 * Holds a native engine handle behind Base and forwards its emptiness check to PSIModuleJNI. The
 * object is freed on delete only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's PSI; calls go to PSIModuleJNI.
 */
public class PSI extends Base {
  private transient long swigCPtr;

  public PSI(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PSI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the free and the handle is zeroed after, so repeat calls do
   * nothing native.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PSIModuleJNI.delete_PSI(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return PSIModuleJNI.PSI_isEmpty(swigCPtr, this);
  }

}
