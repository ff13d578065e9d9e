/*
 * Wraps a native file-writer object held by pointer, and forwards size, block writes, flush and
 * release to FXCRTModuleJNI. The no-argument constructor creates an owned native object and
 * connects this instance to it, so that a subclass can act as the writer. Ownership moves with
 * swigReleaseOwnership and swigTakeOwnership.
 */
package com.zaltero.sdk.common.fxcrt;

public class FileWriterCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public FileWriterCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FileWriterCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * An owned native object is not freed here: the flag is cleared and
   * UnsupportedOperationException is thrown, so the pointer is reset only on a later call or for
   * an unowned wrapper.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public boolean flush() {
    return FXCRTModuleJNI.FileWriterCallback_flush(swigCPtr, this);
  }
  
  public int getSize() {
    return FXCRTModuleJNI.FileWriterCallback_getSize(swigCPtr, this);
  }
  
  public void release() {
    FXCRTModuleJNI.FileWriterCallback_release(swigCPtr, this);
  }
  
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    FXCRTModuleJNI.FileWriterCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    FXCRTModuleJNI.FileWriterCallback_change_ownership(this, swigCPtr, true);
  }
  
  public boolean writeBlock(byte[] pBuffer, int offset, long size) {
    return FXCRTModuleJNI.FileWriterCallback_writeBlock(swigCPtr, this, pBuffer, offset, size);
  }
  
  /**
   * Calls the pointer constructor with a fresh native object and ownership true, then passes that
   * pointer and flag to director_connect.
   */
  public FileWriterCallback() {
    this(FXCRTModuleJNI.new_FileWriterCallback(), true);
    FXCRTModuleJNI.FileWriterCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }
  
}
