/*
 * Wraps a native Underline annotation on top of TextMarkup, inheriting the quad-point and Markup
 * calls. This class adds only the Annot-based constructor and its own release step in delete.
 */
package com.zaltero.sdk.pdf.annots;


/**
 * Wrapper of the engine's Underline; calls go to AnnotsModuleJNI.
 */
public class Underline extends TextMarkup {
  private transient long swigCPtr;

  public Underline(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Underline_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Underline obj) {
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
        AnnotsModuleJNI.delete_Underline(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this level is released, so TextMarkup and its parents clear their handles too.
    super.delete();
  }

  public Underline(Annot annot) {
    this(AnnotsModuleJNI.new_Underline__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

}
