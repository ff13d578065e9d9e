/*
 * Wraps a native PDF array object on top of PDFObject. Elements are counted, read, appended and
 * removed by position through ObjectsModuleJNI on the array pointer. The parent keeps the upcast
 * pointer for generic object calls.
 */
package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;

/**
 * Wrapper of the engine's PDFArray; calls go to ObjectsModuleJNI.
 */
public class PDFArray extends PDFObject {
  private transient long swigCPtr;

  public PDFArray(long cPtr, boolean cMemoryOwn) {
    super(ObjectsModuleJNI.PDFArray_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PDFArray obj) {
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
        ObjectsModuleJNI.delete_PDFArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static PDFArray create() throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFArray_create();
    // The new array's wrapper is non-owning (false), so deleting it does not free the native
    // array; a zero pointer gives null.
    return (cPtr == 0) ? null : new PDFArray(cPtr, false);
  }

  public int getElementCount() throws PDFException {
    return ObjectsModuleJNI.PDFArray_getElementCount(swigCPtr, this);
  }

  public PDFObject getElement(int index) throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFArray_getElement(swigCPtr, this, index);
    // Elements come back as plain non-owning PDFObject wrappers, or null for a zero pointer.
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

  public void add(PDFObject element) throws PDFException {
    ObjectsModuleJNI.PDFArray_add(swigCPtr, this, PDFObject.getCPtr(element), element);
  }

  public void removeAt(int index) throws PDFException {
    ObjectsModuleJNI.PDFArray_removeAt(swigCPtr, this, index);
  }

}
