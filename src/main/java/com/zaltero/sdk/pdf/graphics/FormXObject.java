/*
 * Wraps a native form XObject as a GraphicsObject subtype. It adds no calls of its own, only the
 * upcast for the parent and a release step that frees the FormXObject level before GraphicsObject
 * clears its handle.
 */
package com.zaltero.sdk.pdf.graphics;


/**
 * Wrapper of the engine's FormXObject; calls go to GraphicsModuleJNI.
 */
public class FormXObject extends GraphicsObject {
  private transient long swigCPtr;

  public FormXObject(long cPtr, boolean cMemoryOwn) {
    super(GraphicsModuleJNI.FormXObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FormXObject obj) {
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
        GraphicsModuleJNI.delete_FormXObject(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
