/*
 * Wraps a native Widget annotation, the Annot subtype that getField ties to a form field. That
 * field comes back from the engine as an owning Field wrapper.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.interform.Control;
import com.zaltero.sdk.pdf.interform.Field;

/**
 * Wrapper of the engine's Widget; calls go to AnnotsModuleJNI.
 */
public class Widget extends Annot {
  private transient long swigCPtr;

  public Widget(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Widget_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Widget obj) {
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
        AnnotsModuleJNI.delete_Widget(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Widget(Annot annot) {
    this(AnnotsModuleJNI.new_Widget__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public Field getField() throws PDFException {
    // A new owning Field is made on each call, so two calls give two wrappers, each of which frees
    // its own handle.
    return new Field(AnnotsModuleJNI.Widget_getField(swigCPtr, this), true);
  }

}
