/*
 * Wraps a native file-reader object held by pointer, and forwards size, block reads and release to
 * FXCRTModuleJNI. The no-argument constructor creates an owned native object and connects this
 * Java instance to it, so that a subclass can supply the reader behaviour. Ownership moves with
 * swigReleaseOwnership and swigTakeOwnership, and delete refuses to free an owned object.
 */
package com.zaltero.sdk.common.fxcrt;

public class FileReaderCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public FileReaderCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FileReaderCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * When this wrapper owns the native object, the flag is cleared before the exception is thrown,
   * so a second call finds it unowned and only zeroes the pointer.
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
  
  public int getSize() {
    return FXCRTModuleJNI.FileReaderCallback_getSize(swigCPtr, this);
  }
  
  public boolean readBlock(byte[] pBuffer, int offset, long size) {
    return FXCRTModuleJNI.FileReaderCallback_readBlock__SWIG_0(swigCPtr, this, pBuffer, offset, size);
  }
  
  public void release() {
    FXCRTModuleJNI.FileReaderCallback_release(swigCPtr, this);
  }
  
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    FXCRTModuleJNI.FileReaderCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    FXCRTModuleJNI.FileReaderCallback_change_ownership(this, swigCPtr, true);
  }
  
  public long readBlock(byte[] buffer, long size) {
    // Chooses the native entry by runtime class: an instance of exactly FileReaderCallback uses
    // the plain call, and a subclass instance uses the Explicit variant.
    return (getClass() == FileReaderCallback.class) ? FXCRTModuleJNI.FileReaderCallback_readBlock__SWIG_1(swigCPtr, this, buffer, size) : FXCRTModuleJNI.FileReaderCallback_readBlockSwigExplicitFileReaderCallback__SWIG_1(swigCPtr, this, buffer, size);
  }
  
  public FileReaderCallback() {
    this(FXCRTModuleJNI.new_FileReaderCallback(), true);
    FXCRTModuleJNI.FileReaderCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }
  
}
