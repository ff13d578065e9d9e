/*
 * Wraps a native engine handle on top of Base. delete frees the native object through
 * CommonModuleJNI when this wrapper owns it, then passes on to Base.delete().
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's RenderConfig; calls go to CommonModuleJNI.
 */
public class RenderConfig extends Base {
  private transient long swigCPtr;

  public RenderConfig(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(RenderConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * A repeat call skips the free because swigCPtr is already 0, and only Base.delete() runs again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_RenderConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
