/*
 * Exposes a native array through FXCRTModuleJNI with three operations: size, indexed read and
 * append. Elements travel as Java longs, and the array is released the same way as the other owned
 * handles in this package.
 */
package com.zaltero.sdk.common.fxcrt;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's UInt32Array; calls go to FXCRTModuleJNI.
 */
public class UInt32Array extends Base {
  private transient long swigCPtr;

  public UInt32Array(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UInt32Array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The native array is freed only if owned, then the handle is zeroed. After that, getSize, getAt
   * and add would pass 0 as the native pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FXCRTModuleJNI.delete_UInt32Array(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return FXCRTModuleJNI.UInt32Array_getSize(swigCPtr, this);
  }

  /**
   * No bounds check happens in Java, so compare index against getSize() first. Valid indexes run
   * from 0 to getSize() - 1.
   */
  public long getAt(long index) {
    return FXCRTModuleJNI.UInt32Array_getAt(swigCPtr, this, index);
  }

  /**
   * Appends through the native side. The next getSize() reflects the new element, because nothing
   * is cached in Java.
   */
  public void add(long element) {
    FXCRTModuleJNI.UInt32Array_add(swigCPtr, this, element);
  }

}
