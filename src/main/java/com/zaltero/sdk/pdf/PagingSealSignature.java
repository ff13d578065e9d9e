/*
 * Wraps a native signature that derives from Signature. It keeps its own raw pointer, while the
 * Signature level receives the upcast pointer.
 */
package com.zaltero.sdk.pdf;


/**
 * Wrapper of the engine's PagingSealSignature; calls go to SignatureModuleJNI.
 */
public class PagingSealSignature extends Signature {
  private transient long swigCPtr;

  /**
   * The raw cPtr is stored here, but super gets the converted pointer from
   * PagingSealSignature_SWIGUpcast, so the two levels may hold different values.
   */
  public PagingSealSignature(long cPtr, boolean cMemoryOwn) {
    super(SignatureModuleJNI.PagingSealSignature_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PagingSealSignature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees through the subclass's own call first and clears the inherited ownership flag before
   * super.delete() runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SignatureModuleJNI.delete_PagingSealSignature(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
