/*
 * Wraps a native security handler through SecurityModuleJNI without Base, holding its own pointer
 * and a protected ownership flag that subclasses share.
 */
package com.zaltero.sdk.pdf;


/**
 * Wrapper of the engine's SecurityCallback; calls go to SecurityModuleJNI.
 */
public class SecurityCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public SecurityCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SecurityCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * When reached from RMSSecurityCallback.delete, swigCMemOwn is already false, so this branch
   * only zeroes swigCPtr and frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SecurityModuleJNI.delete_SecurityCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getSecurityType() {
    return SecurityModuleJNI.SecurityCallback_getSecurityType(swigCPtr, this);
  }

}
