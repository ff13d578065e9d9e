/*
 * Java handle for a native array of signatures held through PDFModuleJNI. The no-argument
 * constructor makes a native array that this wrapper owns, add() passes an element's pointer in,
 * and getAt() returns an element as a new owning Signature wrapper.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's SignatureArray; calls go to PDFModuleJNI.
 */
public class SignatureArray extends Base {
  private transient long swigCPtr;

  public SignatureArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SignatureArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the native delete, so this wrapper frees the array at most
      // once; a wrapper built with cMemoryOwn false only drops its pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_SignatureArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SignatureArray() {
    this(PDFModuleJNI.new_SignatureArray__SWIG_0(), true);
  }

  public long getSize() {
    return PDFModuleJNI.SignatureArray_getSize(swigCPtr, this);
  }

  public Signature getAt(long index) {
    // The Signature is built as owner of the pointer the engine returns, so its own delete() frees
    // that native object.
    return new Signature(PDFModuleJNI.SignatureArray_getAt(swigCPtr, this, index), true);
  }

  public void add(Signature element) {
    PDFModuleJNI.SignatureArray_add(swigCPtr, this, Signature.getCPtr(element), element);
  }

}
