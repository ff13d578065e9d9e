/*
 * Wraps a native Note annotation. The constructor hands the upcast pointer to Markup and keeps the
 * Note pointer for Note-only calls such as the icon name and state queries. delete releases the
 * Note level first and then lets the parent chain clear its own handles.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;

/**
 * Wrapper of the engine's Note; calls go to AnnotsModuleJNI.
 */
public class Note extends Markup {
  private transient long swigCPtr;

  public Note(long cPtr, boolean cMemoryOwn) {
    // Java runs super first, so the parent receives the converted base pointer before swigCPtr is
    // set here.
    super(AnnotsModuleJNI.Note_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Note obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The ownership flag is cleared before the native free, so a second delete or the later
        // finalize call does not free the object again.
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Note(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Note(Annot annot) {
    this(AnnotsModuleJNI.new_Note__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public String getIconName() throws PDFException {
    return AnnotsModuleJNI.Note_getIconName(swigCPtr, this);
  }

  public void setIconName(String icon_name) throws PDFException {
    AnnotsModuleJNI.Note_setIconName(swigCPtr, this, icon_name);
  }

  public boolean isStateAnnot() throws PDFException {
    return AnnotsModuleJNI.Note_isStateAnnot(swigCPtr, this);
  }

  public int getState() throws PDFException {
    return AnnotsModuleJNI.Note_getState(swigCPtr, this);
  }

  public int getStateModel() throws PDFException {
    return AnnotsModuleJNI.Note_getStateModel(swigCPtr, this);
  }

}
