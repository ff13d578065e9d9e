/*
 * Java handle for a native highlight annotation that adds no methods of its own; beyond conversion
 * from an Annot, everything is inherited from TextMarkup.
 */
package com.zaltero.sdk.pdf.annots;


/**
 * Wrapper of the engine's Highlight; calls go to AnnotsModuleJNI.
 */
public class Highlight extends TextMarkup {
  private transient long swigCPtr;

  public Highlight(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Highlight_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Highlight obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The ownership flag is inherited and shared by the whole chain, so clearing it here first
    // makes parent delete() calls that test it skip their own free.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Highlight(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Highlight(Annot annot) {
    this(AnnotsModuleJNI.new_Highlight__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

}
