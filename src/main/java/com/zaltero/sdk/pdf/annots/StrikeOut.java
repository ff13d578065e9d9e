/*
 * Wraps a native strikeout text markup that adds no methods of its own; everything beyond lifetime
 * handling comes from TextMarkup.
 */
package com.zaltero.sdk.pdf.annots;

public class StrikeOut extends TextMarkup {
  private transient long swigCPtr;

  public StrikeOut(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.StrikeOut_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(StrikeOut obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Releases this level's pointer only when owned, then defers to TextMarkup.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_StrikeOut(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public StrikeOut() {
    this(AnnotsModuleJNI.new_StrikeOut__SWIG_0(), true);
  }

  public StrikeOut(Annot other) {
    this(AnnotsModuleJNI.new_StrikeOut__SWIG_1(
        Annot.getCPtr(other), other), true);
  }

}
