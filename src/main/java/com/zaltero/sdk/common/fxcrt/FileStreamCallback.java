/*
 * Wraps a native stream object held by pointer, and forwards position, size, end-of-file, block
 * reads and writes, flush, retain and release to FXCRTModuleJNI. The no-argument constructor
 * creates an owned native object and connects this Java instance to it, so that a subclass can
 * implement the stream. delete never frees the native object; when it is owned, delete throws
 * instead. Ownership moves with swigReleaseOwnership and swigTakeOwnership.
 */
package com.zaltero.sdk.common.fxcrt;

public class FileStreamCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public FileStreamCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FileStreamCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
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
    return FXCRTModuleJNI.FileStreamCallback_flush(swigCPtr, this);
  }
  
  public int getPosition() {
    return FXCRTModuleJNI.FileStreamCallback_getPosition(swigCPtr, this);
  }
  
  public int getSize() {
    return FXCRTModuleJNI.FileStreamCallback_getSize(swigCPtr, this);
  }
  
  public boolean isEOF() {
    return FXCRTModuleJNI.FileStreamCallback_isEOF(swigCPtr, this);
  }
  
  public boolean readBlock(byte[] pBuffer, int offset, long size) {
    return FXCRTModuleJNI.FileStreamCallback_readBlock__SWIG_0(swigCPtr, this, pBuffer, offset, size);
  }
  
  public void release() {
    FXCRTModuleJNI.FileStreamCallback_release(swigCPtr, this);
  }
  
  /**
   * Returns a second, non-owning wrapper around the pointer that native retain yields, or null
   * when that pointer is 0; calling delete on the returned wrapper only clears its pointer.
   */
  public FileStreamCallback retain() {
    long cPtr = FXCRTModuleJNI.FileStreamCallback_retain(swigCPtr, this);
    return (cPtr == 0) ? null : new FileStreamCallback(cPtr, false);
  }
  
  /**
   * Ownership is cleared first, so the delete that follows takes the non-throwing path and only
   * zeroes the pointer.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    FXCRTModuleJNI.FileStreamCallback_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    FXCRTModuleJNI.FileStreamCallback_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * The Java array, an offset into it and a byte count go straight to native code, with no bounds
   * check on the Java side.
   */
  public boolean writeBlock(byte[] pBuffer, int offset, long size) {
    return FXCRTModuleJNI.FileStreamCallback_writeBlock(swigCPtr, this, pBuffer, offset, size);
  }
  
  public long readBlock(byte[] buffer, long size) {
    return FXCRTModuleJNI.FileStreamCallback_readBlock__SWIG_1(swigCPtr, this, buffer, size);
  }
  
  public FileStreamCallback() {
    this(FXCRTModuleJNI.new_FileStreamCallback(), true);
    FXCRTModuleJNI.FileStreamCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }
  
}
