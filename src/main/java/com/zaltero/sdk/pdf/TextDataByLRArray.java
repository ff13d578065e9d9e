/*
 * Java handle for a native array of text records. getSize() gives the count for the long index
 * that getAt() passes to PDFModuleJNI, and each fetched record comes back as a new owning
 * TextDataByLR.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's TextDataByLRArray; calls go to PDFModuleJNI.
 */
public class TextDataByLRArray extends Base {
  private transient long swigCPtr;

  public TextDataByLRArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TextDataByLRArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Guarding on zero keeps a released handle from reaching the native free again, whether the
    // user calls delete() or finalize() does.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_TextDataByLRArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return PDFModuleJNI.TextDataByLRArray_getSize(swigCPtr, this);
  }

  public TextDataByLR getAt(long index) {
    return new TextDataByLR(PDFModuleJNI.TextDataByLRArray_getAt(swigCPtr, this, index), true);
  }

}
