/*
 * Java handle for a native link annotation, a direct Annot subtype rather than a Markup. Through
 * AnnotsModuleJNI its action is read as a new owning Action and replaced by passing an Action
 * pointer.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.actions.Action;

/**
 * Wrapper of the engine's Link; calls go to AnnotsModuleJNI.
 */
public class Link extends Annot {
  private transient long swigCPtr;

  public Link(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Link_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Link obj) {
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
        AnnotsModuleJNI.delete_Link(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Link(Annot annot) {
    // Conversion from an Annot creates a native Link that this wrapper owns.
    this(AnnotsModuleJNI.new_Link__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public Action getAction() throws PDFException {
    return new Action(AnnotsModuleJNI.Link_getAction(swigCPtr, this), true);
  }

  public void setAction(Action action) throws PDFException {
    // A null action reaches the engine as pointer 0 through Action.getCPtr.
    AnnotsModuleJNI.Link_setAction(swigCPtr, this, Action.getCPtr(action), action);
  }

}
