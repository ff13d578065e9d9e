/*
 * Manages a document's embedded files keyed by name, backed by a native object built from a PDFDoc
 * and a PDFNameTree. getCount and getKey enumerate the keys, and the get, add, set and remove
 * methods work on one key's FileSpec. extractEmbeddedFileTo passes a key and a save path. Every
 * boolean result comes straight from PDFModuleJNI.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.objects.PDFNameTree;

public class Attachments extends Base {
  private transient long swigCPtr;

  public Attachments(long cPtr, boolean cMemoryOwn) {
    super(PDFModuleJNI.Attachments_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Attachments obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_Attachments(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Attachments(PDFDoc doc, PDFNameTree nameTree) throws PDFException {
    this(PDFModuleJNI.new_Attachments__SWIG_0(PDFDoc.getCPtr(doc), doc, PDFNameTree.getCPtr(nameTree), nameTree), true);
  }

  public Attachments(Attachments other) {
    this(PDFModuleJNI.new_Attachments__SWIG_1(Attachments.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return PDFModuleJNI.Attachments_isEmpty(swigCPtr, this);
  }

  public int getCount() throws PDFException {
    return PDFModuleJNI.Attachments_getCount(swigCPtr, this);
  }

  public String getKey(int index) throws PDFException {
    return PDFModuleJNI.Attachments_getKey(swigCPtr, this, index);
  }

  public PDFNameTree getNameTree() {
    // The name tree is returned as an owning wrapper around whatever pointer the native call
    // gives, with no zero check.
    return new PDFNameTree(PDFModuleJNI.Attachments_getNameTree(swigCPtr, this), true);
  }

  public FileSpec getEmbeddedFile(String keyName) throws PDFException {
    // The lookup returns an owning FileSpec with no zero check, so it always yields a wrapper
    // object.
    return new FileSpec(PDFModuleJNI.Attachments_getEmbeddedFile(swigCPtr, this, keyName), true);
  }

  public boolean addEmbeddedFile(String keyName, FileSpec spec) throws PDFException {
    // addEmbeddedFile and setEmbeddedFile both pass the key and the FileSpec pointer and differ
    // only in the native function they call. A null spec goes through as zero.
    return PDFModuleJNI.Attachments_addEmbeddedFile(swigCPtr, this, keyName, FileSpec.getCPtr(spec), spec);
  }

  public boolean addFromFilePath(String keyName, String filePath) throws PDFException {
    // Here the file is named by a path rather than supplied as a FileSpec.
    return PDFModuleJNI.Attachments_addFromFilePath(swigCPtr, this, keyName, filePath);
  }

  public boolean setEmbeddedFile(String keyName, FileSpec spec) throws PDFException {
    return PDFModuleJNI.Attachments_setEmbeddedFile(swigCPtr, this, keyName, FileSpec.getCPtr(spec), spec);
  }

  public boolean removeAllEmbeddedFiles() throws PDFException {
    return PDFModuleJNI.Attachments_removeAllEmbeddedFiles(swigCPtr, this);
  }

  public boolean removeEmbeddedFile(String keyName) throws PDFException {
    return PDFModuleJNI.Attachments_removeEmbeddedFile(swigCPtr, this, keyName);
  }

  public boolean extractEmbeddedFileTo(String keyName, String savePath) throws PDFException {
    return PDFModuleJNI.Attachments_extractEmbeddedFileTo(swigCPtr, this, keyName, savePath);
  }

}
