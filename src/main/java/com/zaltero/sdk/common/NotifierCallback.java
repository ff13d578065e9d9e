/*
 * Wraps a native notifier object whose onOutOfMemory and release calls are forwarded to native
 * code. The no-argument constructor creates that object and links it to this Java instance through
 * director_connect. swigReleaseOwnership and swigTakeOwnership move ownership of the native side
 * between Java and native code.
 */
package com.zaltero.sdk.common;

public class NotifierCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public NotifierCallback(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(NotifierCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // An owning wrapper cannot free the object from Java: the flag is cleared and the exception
      // is thrown, so swigCPtr is left unchanged.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void onOutOfMemory() {
    CommonModuleJNI.NotifierCallback_onOutOfMemory(swigCPtr, this);
  }

  public void release() {
    CommonModuleJNI.NotifierCallback_release(swigCPtr, this);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    CommonModuleJNI.NotifierCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    CommonModuleJNI.NotifierCallback_change_ownership(this, swigCPtr, true);
  }

  public NotifierCallback() {
    this(CommonModuleJNI.new_NotifierCallback(), true);
    CommonModuleJNI.NotifierCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

}
