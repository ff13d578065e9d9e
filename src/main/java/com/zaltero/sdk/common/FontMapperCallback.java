/*
 * Keeps a native engine handle and a flag saying whether this wrapper owns it. The native object
 * is freed through CommonModuleJNI only when that flag is set.
 */
package com.zaltero.sdk.common;


/**
 * Wrapper of the engine's FontMapperCallback; calls go to CommonModuleJNI.
 */
public class FontMapperCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public FontMapperCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FontMapperCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the free and the handle is zeroed after it, so a second call, or
   * the later finalize, frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_FontMapperCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
