/*
 * Java handle for a native ink annotation whose strokes are read and written as a Path through
 * AnnotsModuleJNI. getInkList() returns a new owning Path, and setInkList() passes a Path pointer
 * in.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Path;

/**
 * Wrapper of the engine's Ink; calls go to AnnotsModuleJNI.
 */
public class Ink extends Markup {
  private transient long swigCPtr;

  public Ink(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Ink_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Ink obj) {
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
        // Clearing the shared flag before this call means Markup.delete() skips its free, so the
        // native ink is released once.
        AnnotsModuleJNI.delete_Ink(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Ink(Annot annot) {
    this(AnnotsModuleJNI.new_Ink__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public Path getInkList() throws PDFException {
    return new Path(AnnotsModuleJNI.Ink_getInkList(swigCPtr, this), true);
  }

  public void setInkList(Path ink_list) throws PDFException {
    // A null Path becomes pointer 0 via getCPtr; the Java object is passed as well as the pointer.
    AnnotsModuleJNI.Ink_setInkList(swigCPtr, this, Path.getCPtr(ink_list), ink_list);
  }

}
