/*
 * Bridges document events between native code and Java: a subclass overrides the on-methods, and
 * native code calls back into it once the constructor has connected the object. Each event method
 * checks the runtime class. A plain DocEventCallback calls the native base handler, while a
 * subclass instance calls the explicit variant so the call does not loop back into the Java
 * override. Ownership of the native object can be moved in either direction with
 * swigReleaseOwnership and swigTakeOwnership.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.pdf.PDFDoc;

public class DocEventCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DocEventCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DocEventCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is cleared before throwing, so an owning wrapper throws on its first delete and
        // a second delete only zeroes the address.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void onDocOpened(PDFDoc pdf_doc, int error) {
    if (getClass() == DocEventCallback.class) CommonModuleJNI.DocEventCallback_onDocOpened(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc, error); else CommonModuleJNI.DocEventCallback_onDocOpenedSwigExplicitDocEventCallback(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc, error);
  }
 
  public void onDocSaved(PDFDoc pdf_doc, int error) {
    if (getClass() == DocEventCallback.class) CommonModuleJNI.DocEventCallback_onDocSaved(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc, error); else CommonModuleJNI.DocEventCallback_onDocSavedSwigExplicitDocEventCallback(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc, error);
  }

  public void onDocWillDestroy(PDFDoc pdf_doc) {
    if (getClass() == DocEventCallback.class) CommonModuleJNI.DocEventCallback_onDocWillDestroy(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc); else CommonModuleJNI.DocEventCallback_onDocWillDestroySwigExplicitDocEventCallback(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public void onDocWillOpen() {
    if (getClass() == DocEventCallback.class) CommonModuleJNI.DocEventCallback_onDocWillOpen(swigCPtr, this); else CommonModuleJNI.DocEventCallback_onDocWillOpenSwigExplicitDocEventCallback(swigCPtr, this);
  }

  public void onDocWillSave(PDFDoc pdf_doc) {
    if (getClass() == DocEventCallback.class) CommonModuleJNI.DocEventCallback_onDocWillSave(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc); else CommonModuleJNI.DocEventCallback_onDocWillSaveSwigExplicitDocEventCallback(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public void release() {
    CommonModuleJNI.DocEventCallback_release(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first lets delete skip the throw and just zero the address.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    CommonModuleJNI.DocEventCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    CommonModuleJNI.DocEventCallback_change_ownership(this, swigCPtr, true);
  }

  public DocEventCallback() {
    this(CommonModuleJNI.new_DocEventCallback(), true);
    // Connecting must follow construction because it needs the native address set by the this(...)
    // call; it passes the current ownership flag, which is true here.
    CommonModuleJNI.DocEventCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

}
