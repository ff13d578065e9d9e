/*
 * Wraps a native popup annotation: each method forwards to AnnotsModuleJNI with the stored
 * pointer, and delete releases the native object at most once. The Annot base holds the upcast
 * pointer while this class keeps its own, so delete clears this level first and then hands off to
 * the base.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;

public class Popup extends Annot {
  private transient long swigCPtr;

  public Popup(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Popup_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Popup obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A second call finds the pointer already zero and only reaches the base delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Popup(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean getOpenStatus() throws PDFException {
    return AnnotsModuleJNI.Popup_getOpenStatus(swigCPtr, this);
  }

  public Markup getParent() throws PDFException {
    // Each call wraps the returned pointer in a new Markup that owns it.
    return new Markup(AnnotsModuleJNI.Popup_getParent(swigCPtr, this), true);
  }

  public void setOpenStatus(boolean open_status) throws PDFException {
    AnnotsModuleJNI.Popup_setOpenStatus(swigCPtr, this, open_status);
  }

  public Popup() {
    this(AnnotsModuleJNI.new_Popup__SWIG_0(), true);
  }

  public Popup(Annot other) {
    this(AnnotsModuleJNI.new_Popup__SWIG_1(
        Annot.getCPtr(other), other), true);
  }

}
