package com.zaltero.sdk.pdf;


/**
 * Wrapper of the engine's RMSSecurityCallback; calls go to SecurityModuleJNI.
 */
public class RMSSecurityCallback extends SecurityCallback {
  private transient long swigCPtr;

  public RMSSecurityCallback(long cPtr, boolean cMemoryOwn) {
    super(SecurityModuleJNI.RMSSecurityCallback_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(RMSSecurityCallback obj) {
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
        SecurityModuleJNI.delete_RMSSecurityCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
