/*
 * Wraps a native text-markup annotation. Its quadrilateral list is read as a new owning
 * QuadPointsArray and written by passing another array's pointer. Shared Markup calls go through
 * the upcast pointer given to the parent.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.annots.QuadPointsArray;

/**
 * Wrapper of the engine's TextMarkup; calls go to AnnotsModuleJNI.
 */
public class TextMarkup extends Markup {
  private transient long swigCPtr;

  public TextMarkup(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.TextMarkup_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TextMarkup obj) {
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
        AnnotsModuleJNI.delete_TextMarkup(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public TextMarkup() {
    // Builds a fresh native TextMarkup owned by this wrapper; the Annot-based constructor below
    // starts from an existing annotation's pointer instead.
    this(AnnotsModuleJNI.new_TextMarkup__SWIG_0(), true);
  }

  public TextMarkup(Annot annot) {
    this(AnnotsModuleJNI.new_TextMarkup__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public QuadPointsArray getQuadPoints() throws PDFException {
    return new QuadPointsArray(AnnotsModuleJNI.TextMarkup_getQuadPoints(swigCPtr, this), true);
  }

  public void setQuadPoints(QuadPointsArray quad_points_array) throws PDFException {
    // getCPtr gives 0 for a null array, so a null argument reaches the native call as a zero
    // pointer.
    AnnotsModuleJNI.TextMarkup_setQuadPoints(swigCPtr, this, QuadPointsArray.getCPtr(quad_points_array), quad_points_array);
  }

}
