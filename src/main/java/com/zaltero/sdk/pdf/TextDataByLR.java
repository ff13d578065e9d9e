/*
 * Java handle for a native text record whose graphics object array is read through PDFModuleJNI;
 * the record is freed on delete() only when this wrapper was constructed as its owner.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.graphics.GraphicsObjectArray;

/**
 * Wrapper of the engine's TextDataByLR; calls go to PDFModuleJNI.
 */
public class TextDataByLR extends Base {
  private transient long swigCPtr;

  public TextDataByLR(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TextDataByLR obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_TextDataByLR(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GraphicsObjectArray getGraphicsobject_array() {
    long cPtr = PDFModuleJNI.TextDataByLR_graphicsobject_array_get(swigCPtr, this);
    // The array wrapper is built without ownership, so calling delete() on it frees nothing; a
    // zero pointer from the engine gives null.
    return (cPtr == 0) ? null : new GraphicsObjectArray(cPtr, false);
  }

}
