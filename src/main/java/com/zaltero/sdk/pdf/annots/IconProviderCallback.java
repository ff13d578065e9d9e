/*
 * Java handle for a native icon provider callback. It keeps its own ownership flag instead of
 * extending Base and frees the native object through AnnotsModuleJNI.
 */
package com.zaltero.sdk.pdf.annots;


/**
 * Wrapper of the engine's IconProviderCallback; calls go to AnnotsModuleJNI.
 */
public class IconProviderCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public IconProviderCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IconProviderCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zero means already released, so finalize() after an explicit delete() does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_IconProviderCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
