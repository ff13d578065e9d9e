/*
 * Exposes a native redaction markup: fill colors, overlay text with its alignment, repetition and
 * font sizing, the default appearance and the marked regions as a QuadPointsArray. Each is read
 * and written through AnnotsModuleJNI on the stored pointer. Colors and alignment pass as raw
 * ints, and apply returns the native boolean result unchanged.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;

public class Redact extends Markup {
  private transient long swigCPtr;

  public Redact(long cPtr, boolean cMemoryOwn) {
    // The Markup base keeps the pointer from Redact_SWIGUpcast while this class keeps cPtr for its
    // own calls; both levels share one inherited ownership flag.
    super(AnnotsModuleJNI.Redact_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Redact obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees through the Redact-level pointer only when owned, clears the shared flag, then lets
   * Markup and its bases drop their pointers.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Redact(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean apply() throws PDFException {
    return AnnotsModuleJNI.Redact_apply(swigCPtr, this);
  }

  public void enableAutoFontSize() throws PDFException {
    AnnotsModuleJNI.Redact_enableAutoFontSize(swigCPtr, this);
  }

  public void enableRepeatOverlayText(boolean repeat) throws PDFException {
    AnnotsModuleJNI.Redact_enableRepeatOverlayText(swigCPtr, this, repeat);
  }

  public int getApplyFillColor() throws PDFException {
    return AnnotsModuleJNI.Redact_getApplyFillColor(swigCPtr, this);
  }

  public DefaultAppearance getDefaultAppearance() throws PDFException {
    // Returns a new wrapper that owns the returned native value, so each call yields a separate
    // object to delete.
    return new DefaultAppearance(AnnotsModuleJNI.Redact_getDefaultAppearance(swigCPtr, this), true);
  }

  public int getFillColor() throws PDFException {
    return AnnotsModuleJNI.Redact_getFillColor(swigCPtr, this);
  }

  public String getOverlayText() throws PDFException {
    return AnnotsModuleJNI.Redact_getOverlayText(swigCPtr, this);
  }

  public int getOverlayTextAlignment() throws PDFException {
    return AnnotsModuleJNI.Redact_getOverlayTextAlignment(swigCPtr, this);
  }

  public QuadPointsArray getQuadPoints() throws PDFException {
    // Returns a new owning QuadPointsArray; setQuadPoints takes one back by pointer together with
    // the wrapper.
    return new QuadPointsArray(AnnotsModuleJNI.Redact_getQuadPoints(swigCPtr, this), true);
  }

  public boolean isOverlayTextRepeated() throws PDFException {
    return AnnotsModuleJNI.Redact_isOverlayTextRepeated(swigCPtr, this);
  }

  public void setApplyFillColor(int color) throws PDFException {
    AnnotsModuleJNI.Redact_setApplyFillColor(swigCPtr, this, color);
  }

  public boolean setDefaultAppearance(DefaultAppearance da) throws PDFException {
    // Unlike the other setters, this one returns the native boolean result.
    return AnnotsModuleJNI.Redact_setDefaultAppearance(swigCPtr, this, DefaultAppearance.getCPtr(da), da);
  }

  public void setFillColor(int color) throws PDFException {
    AnnotsModuleJNI.Redact_setFillColor(swigCPtr, this, color);
  }

  public void setOverlayText(String text) throws PDFException {
    AnnotsModuleJNI.Redact_setOverlayText(swigCPtr, this, text);
  }

  public void setOverlayTextAlignment(int align) throws PDFException {
    AnnotsModuleJNI.Redact_setOverlayTextAlignment(swigCPtr, this, align);
  }

  public void setQuadPoints(QuadPointsArray quadPoints) throws PDFException {
    AnnotsModuleJNI.Redact_setQuadPoints(swigCPtr, this, QuadPointsArray.getCPtr(quadPoints), quadPoints);
  }

  public Redact() {
    this(AnnotsModuleJNI.new_Redact__SWIG_0(), true);
  }

  /**
   * Builds a native Redact from any Annot's pointer; the new wrapper owns the result.
   */
  public Redact(Annot other) {
    this(AnnotsModuleJNI.new_Redact__SWIG_1(
        Annot.getCPtr(other), other), true);
  }

}
