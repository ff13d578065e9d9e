/*
 * Wraps a native squiggly text markup that adds no methods of its own; everything beyond lifetime
 * handling comes from TextMarkup.
 */
package com.zaltero.sdk.pdf.annots;

public class Squiggly extends TextMarkup {
  private transient long swigCPtr;

  public Squiggly(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Squiggly_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Squiggly obj) {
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
        AnnotsModuleJNI.delete_Squiggly(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Squiggly() {
    this(AnnotsModuleJNI.new_Squiggly__SWIG_0(), true);
  }

  public Squiggly(Annot other) {
    this(AnnotsModuleJNI.new_Squiggly__SWIG_1(
        Annot.getCPtr(other), other), true);
  }

}
