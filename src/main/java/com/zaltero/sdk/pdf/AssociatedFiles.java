/*
 * Manages files linked to parts of a PDF document through a native helper created from a PDFDoc.
 * associateFile attaches a FileSpec to a PDF object, page, image, form XObject, annotation or
 * graphics object; the graphics-object form also takes an index, an attached PDFObject and a key.
 * Count, get and remove work by index for PDF objects and graphics objects. Each call forwards
 * this wrapper's pointer and each argument's getCPtr value to FileSpecModuleJNI.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.graphics.FormXObject;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.ImageObject;
import com.zaltero.sdk.pdf.objects.PDFObject;

public class AssociatedFiles extends Base {
  /**
   * Native pointer used by every FileSpecModuleJNI call here; it is zero once delete has run.
   */
  private transient long swigCPtr;

  public AssociatedFiles(long cPtr, boolean cMemoryOwn) {
    super(FileSpecModuleJNI.AssociatedFiles_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(AssociatedFiles obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A first delete on an owning wrapper frees the native helper and zeroes swigCPtr. Any later
   * call, including the finalizer's, finds zero and goes straight to super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FileSpecModuleJNI.delete_AssociatedFiles(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void associateFile(PDFObject object, FileSpec file) throws PDFException {
    // Both arguments reach the native side as pointers from getCPtr, so a null object or file
    // becomes zero alongside a null Java reference.
    FileSpecModuleJNI.AssociatedFiles_associateFile__SWIG_0(swigCPtr, this, PDFObject.getCPtr(object), object, FileSpec.getCPtr(file), file);
  }

  public boolean isEmpty() {
    return FileSpecModuleJNI.AssociatedFiles_isEmpty(swigCPtr, this);
  }

  public int getAssociatedFilesCount(PDFObject object) throws PDFException {
    return FileSpecModuleJNI.AssociatedFiles_getAssociatedFilesCount__SWIG_0(swigCPtr, this, PDFObject.getCPtr(object), object);
  }

  public FileSpec getAssociatedFile(PDFObject object, int index) throws PDFException {
    // The native FileSpec is wrapped as owned by the returned object, with no zero check, so a
    // FileSpec wrapper is always returned.
    return new FileSpec(FileSpecModuleJNI.AssociatedFiles_getAssociatedFile__SWIG_0(swigCPtr, this, PDFObject.getCPtr(object), object, index), true);
  }

  public void removeAssociatedFile(PDFObject object, int index) throws PDFException {
    FileSpecModuleJNI.AssociatedFiles_removeAssociatedFile__SWIG_0(swigCPtr, this, PDFObject.getCPtr(object), object, index);
  }

  public void associateFile(GraphicsObject object, int index, PDFObject attachedObject, String key, FileSpec file) throws PDFException {
    // Unlike this overload, the count, get and remove methods for graphics objects take only the
    // object and an index, not the attached object or key.
    FileSpecModuleJNI.AssociatedFiles_associateFile__SWIG_1(swigCPtr, this, GraphicsObject.getCPtr(object), object, index, PDFObject.getCPtr(attachedObject), attachedObject, key, FileSpec.getCPtr(file), file);
  }

  public int getAssociatedFilesCount(GraphicsObject object) throws PDFException {
    return FileSpecModuleJNI.AssociatedFiles_getAssociatedFilesCount__SWIG_1(swigCPtr, this, GraphicsObject.getCPtr(object), object);
  }

  public FileSpec getAssociatedFile(GraphicsObject object, int index) throws PDFException {
    return new FileSpec(FileSpecModuleJNI.AssociatedFiles_getAssociatedFile__SWIG_1(swigCPtr, this, GraphicsObject.getCPtr(object), object, index), true);
  }

  public void removeAssociatedFile(GraphicsObject object, int index) throws PDFException {
    FileSpecModuleJNI.AssociatedFiles_removeAssociatedFile__SWIG_1(swigCPtr, this, GraphicsObject.getCPtr(object), object, index);
  }

  public AssociatedFiles(AssociatedFiles other) {
    // The native side builds a new helper from other's pointer, and this wrapper owns it; a null
    // other sends zero.
    this(FileSpecModuleJNI.new_AssociatedFiles__SWIG_0(AssociatedFiles.getCPtr(other), other), true);
  }

  public void associateFile(PDFPage page, FileSpec file) throws PDFException {
    FileSpecModuleJNI.AssociatedFiles_associateFile__SWIG_2(swigCPtr, this, PDFPage.getCPtr(page), page, FileSpec.getCPtr(file), file);
  }

  public AssociatedFiles(PDFDoc doc) throws PDFException {
    // The document is passed as both pointer and object, and the resulting native helper is owned
    // by this wrapper.
    this(FileSpecModuleJNI.new_AssociatedFiles__SWIG_1(PDFDoc.getCPtr(doc), doc), true);
  }

  public void associateFile(ImageObject object, FileSpec file) throws PDFException {
    FileSpecModuleJNI.AssociatedFiles_associateFile__SWIG_3(swigCPtr, this, ImageObject.getCPtr(object), object, FileSpec.getCPtr(file), file);
  }

  public void associateFile(FormXObject object, FileSpec file) throws PDFException {
    FileSpecModuleJNI.AssociatedFiles_associateFile__SWIG_4(swigCPtr, this, FormXObject.getCPtr(object), object, FileSpec.getCPtr(file), file);
  }

  public void associateFile(Annot annot, FileSpec file) throws PDFException {
    FileSpecModuleJNI.AssociatedFiles_associateFile__SWIG_5(swigCPtr, this, Annot.getCPtr(annot), annot, FileSpec.getCPtr(file), file);
  }

  public static final int e_RelationshipUnspecified = 0;
  public static final int e_RelationshipSource = 1;
  public static final int e_RelationshipData = 2;
  public static final int e_RelationshipAlternative = 3;
  public static final int e_RelationshipSupplement = 4;
  public static final int e_RelationshipEncryptedPayload = 5;
  public static final int e_RelationshipFormData = 6;
  public static final int e_RelationshipSchema = 7;

}
