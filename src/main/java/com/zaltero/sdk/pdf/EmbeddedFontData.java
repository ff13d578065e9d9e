/*
 * Holds a native engine handle behind Base. Its only behaviour is to free that object through
 * PDFModuleJNI when this wrapper owns it, before passing on to Base.delete().
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's EmbeddedFontData; calls go to PDFModuleJNI.
 */
public class EmbeddedFontData extends Base {
  private transient long swigCPtr;

  public EmbeddedFontData(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(EmbeddedFontData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the free, so a later finalize or repeat call cannot free
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_EmbeddedFontData(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
