/*
 * Java handle for a native file attachment annotation, a Markup subtype. Through AnnotsModuleJNI
 * it reads its file specification as a new owning FileSpec and reads or writes its icon name.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.FileSpec;

/**
 * Wrapper of the engine's FileAttachment; calls go to AnnotsModuleJNI.
 */
public class FileAttachment extends Markup {
  private transient long swigCPtr;

  public FileAttachment(long cPtr, boolean cMemoryOwn) {
    // The upcast converts the pointer for the Markup chain while this class keeps the raw one, so
    // FileAttachment calls use swigCPtr and the parent classes use their converted copy.
    super(AnnotsModuleJNI.FileAttachment_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FileAttachment obj) {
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
        AnnotsModuleJNI.delete_FileAttachment(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public FileAttachment(Annot annot) {
    // Converting an existing Annot creates a new native FileAttachment that this wrapper owns.
    this(AnnotsModuleJNI.new_FileAttachment__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public FileSpec getFileSpec() throws PDFException {
    return new FileSpec(AnnotsModuleJNI.FileAttachment_getFileSpec(swigCPtr, this), true);
  }

  public String getIconName() throws PDFException {
    return AnnotsModuleJNI.FileAttachment_getIconName(swigCPtr, this);
  }

  public void setIconName(String icon_name) throws PDFException {
    AnnotsModuleJNI.FileAttachment_setIconName(swigCPtr, this, icon_name);
  }

}
