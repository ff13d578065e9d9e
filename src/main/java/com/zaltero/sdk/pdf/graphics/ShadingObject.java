/*
 * Wraps a native shading object: the base class gets the upcast pointer while swigCPtr keeps the
 * original, and delete frees the native object only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf.graphics;


/**
 * Wrapper of the engine's ShadingObject; calls go to GraphicsModuleJNI.
 */
public class ShadingObject extends GraphicsObject {
  private transient long swigCPtr;

  public ShadingObject(long cPtr, boolean cMemoryOwn) {
    super(GraphicsModuleJNI.ShadingObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ShadingObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared first, so a second delete or finalize never frees the object again.
        swigCMemOwn = false;
        GraphicsModuleJNI.delete_ShadingObject(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
