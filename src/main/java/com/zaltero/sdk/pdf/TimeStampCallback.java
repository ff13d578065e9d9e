/*
 * Java handle for a native time-stamp callback. Unlike the Base subclasses, it keeps its own
 * ownership flag and frees the native object through SecurityModuleJNI.
 */
package com.zaltero.sdk.pdf;


/**
 * Wrapper of the engine's TimeStampCallback; calls go to SecurityModuleJNI.
 */
public class TimeStampCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public TimeStampCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TimeStampCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * There is no Base above this class, so clearing the pointer ends the release with no super
   * call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SecurityModuleJNI.delete_TimeStampCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
