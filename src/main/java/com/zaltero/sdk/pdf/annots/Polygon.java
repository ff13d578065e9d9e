/*
 * Wraps a native Polygon annotation. Markup handles the shared annotation calls through the upcast
 * pointer, while this class keeps the Polygon pointer for its vertices and fill colour.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.PointFArray;

/**
 * Wrapper of the engine's Polygon; calls go to AnnotsModuleJNI.
 */
public class Polygon extends Markup {
  private transient long swigCPtr;

  public Polygon(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Polygon_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Polygon obj) {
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
        AnnotsModuleJNI.delete_Polygon(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Polygon(Annot annot) {
    this(AnnotsModuleJNI.new_Polygon__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public PointFArray getVertexes() throws PDFException {
    // Returns a new owning PointFArray wrapper on each call, freed when that wrapper is deleted or
    // finalized.
    return new PointFArray(AnnotsModuleJNI.Polygon_getVertexes(swigCPtr, this), true);
  }

  public int getFillColor() throws PDFException {
    // The colour travels as a plain int; this wrapper neither checks nor converts it.
    return AnnotsModuleJNI.Polygon_getFillColor(swigCPtr, this);
  }

  public void setFillColor(int fill_color) throws PDFException {
    AnnotsModuleJNI.Polygon_setFillColor(swigCPtr, this, fill_color);
  }

}
