/*
 * Wraps a native PolyLine annotation, using Markup for shared behaviour through an upcast pointer
 * and keeping its own pointer for the vertex query.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.PointFArray;

/**
 * Wrapper of the engine's PolyLine; calls go to AnnotsModuleJNI.
 */
public class PolyLine extends Markup {
  private transient long swigCPtr;

  public PolyLine(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.PolyLine_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PolyLine obj) {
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
        AnnotsModuleJNI.delete_PolyLine(swigCPtr);
      }
      // Once the handle is zero, later delete calls skip the native step.
      swigCPtr = 0;
    }
    super.delete();
  }

  public PolyLine(Annot annot) {
    this(AnnotsModuleJNI.new_PolyLine__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public PointFArray getVertexes() throws PDFException {
    // The vertex list comes back as a new owning PointFArray, which frees its handle when that
    // wrapper is deleted or finalized.
    return new PointFArray(AnnotsModuleJNI.PolyLine_getVertexes(swigCPtr, this), true);
  }

}
