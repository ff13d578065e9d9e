/*
 * Wraps a native pause-check object and forwards needToPauseNow to FXCRTModuleJNI. The no-argument
 * constructor creates an owned native object and connects this instance to it, so that a subclass
 * can supply the answer. An owned object is freed by delete, called explicitly or from finalize.
 */
package com.zaltero.sdk.common.fxcrt;

public class PauseCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public PauseCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PauseCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FXCRTModuleJNI.delete_PauseCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected void finalize() {
    delete();
  }
  
  public boolean needToPauseNow() {
    return FXCRTModuleJNI.PauseCallback_needToPauseNow(swigCPtr, this);
  }
  
  /**
   * Because ownership is cleared before delete, the native object is not freed on this path and
   * only the pointer is zeroed.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    FXCRTModuleJNI.PauseCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    FXCRTModuleJNI.PauseCallback_change_ownership(this, swigCPtr, true);
  }
  
  public PauseCallback() {
    this(FXCRTModuleJNI.new_PauseCallback(), true);
    // Ownership is true here, so the native object is freed when this wrapper is deleted or
    // finalized, unless swigReleaseOwnership runs first.
    FXCRTModuleJNI.PauseCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
}
