/*
 * Java handle for a native free-text annotation. It returns its inner rectangle and default
 * appearance as owning wrappers and reads or writes its fill color as an int, through
 * AnnotsModuleJNI.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.RectF;

/**
 * Wrapper of the engine's FreeText; calls go to AnnotsModuleJNI.
 */
public class FreeText extends Markup {
  private transient long swigCPtr;

  public FreeText(long cPtr, boolean cMemoryOwn) {
    // Passing the upcast pointer up keeps Markup and Annot calls on the base view of the object,
    // while FreeText calls use the raw pointer stored here.
    super(AnnotsModuleJNI.FreeText_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FreeText obj) {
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
        AnnotsModuleJNI.delete_FreeText(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public FreeText(Annot annot) {
    this(AnnotsModuleJNI.new_FreeText__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public RectF getInnerRect() throws PDFException {
    return new RectF(AnnotsModuleJNI.FreeText_getInnerRect(swigCPtr, this), true);
  }

  public DefaultAppearance getDefaultAppearance() throws PDFException {
    // A new owning DefaultAppearance is built on each call, so each result frees its own native
    // copy on delete().
    return new DefaultAppearance(AnnotsModuleJNI.FreeText_getDefaultAppearance(swigCPtr, this), true);
  }

  public int getFillColor() throws PDFException {
    return AnnotsModuleJNI.FreeText_getFillColor(swigCPtr, this);
  }

  public void setFillColor(int fill_color) throws PDFException {
    AnnotsModuleJNI.FreeText_setFillColor(swigCPtr, this, fill_color);
  }

}
