/*
 * Wraps a native PDF dictionary on top of PDFObject, with lookups by key or by position and
 * setters that store objects, references, strings or integers under a key. getKey and getValue
 * take the same position argument, while the key-based calls read, replace or remove one entry.
 * Every returned object is a non-owning PDFObject wrapper, or null for a zero pointer.
 */
package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Wrapper of the engine's PDFDictionary; calls go to ObjectsModuleJNI.
 */
public class PDFDictionary extends PDFObject {
  private transient long swigCPtr;

  public PDFDictionary(long cPtr, boolean cMemoryOwn) {
    super(ObjectsModuleJNI.PDFDictionary_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PDFDictionary obj) {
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
        ObjectsModuleJNI.delete_PDFDictionary(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static PDFDictionary create() throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFDictionary_create();
    // The result is non-owning (false); a zero pointer from the engine gives null.
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public boolean hasKey(String key) throws PDFException {
    return ObjectsModuleJNI.PDFDictionary_hasKey(swigCPtr, this, key);
  }

  public PDFObject getElement(String key) throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFDictionary_getElement(swigCPtr, this, key);
    // A zero pointer gives null; any other value becomes a non-owning PDFObject wrapper.
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

  public String getKey(long pos) throws PDFException {
    return ObjectsModuleJNI.PDFDictionary_getKey(swigCPtr, this, pos);
  }

  public PDFObject getValue(long pos) throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFDictionary_getValue(swigCPtr, this, pos);
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

  public void setAt(String key, PDFObject pdf_object) throws PDFException {
    // A null object reaches the engine as pointer 0 through getCPtr.
    ObjectsModuleJNI.PDFDictionary_setAt(swigCPtr, this, key, PDFObject.getCPtr(pdf_object), pdf_object);
  }

  public void setAtReference(String key, PDFObject pdf_object, PDFDoc document) throws PDFException {
    // Unlike setAt, this also passes the document, which the engine receives together with the
    // object stored under the key.
    ObjectsModuleJNI.PDFDictionary_setAtReference(swigCPtr, this, key, PDFObject.getCPtr(pdf_object), pdf_object, PDFDoc.getCPtr(document), document);
  }

  public void setAtString(String key, String string_value) throws PDFException {
    ObjectsModuleJNI.PDFDictionary_setAtString(swigCPtr, this, key, string_value);
  }

  public void setAtInteger(String key, int integer_value) throws PDFException {
    ObjectsModuleJNI.PDFDictionary_setAtInteger(swigCPtr, this, key, integer_value);
  }

  public void removeAt(String key) throws PDFException {
    ObjectsModuleJNI.PDFDictionary_removeAt(swigCPtr, this, key);
  }

}
