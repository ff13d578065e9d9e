/*
 * Wraps a native step-by-step task, such as the ones returned by Renderer's start methods. resume
 * returns a status int that is compared against e_Error, e_ToBeContinued or e_Finished, and
 * getRateOfProgress returns an int progress value.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;

public class Progressive extends Base {
  private transient long swigCPtr;

  public Progressive(long cPtr, boolean cMemoryOwn) {
    super(CommonModuleJNI.Progressive_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Progressive obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Same guarded release as the other wrappers: free the native task once if owned, zero the
   * pointer, then let Base release its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Progressive(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  final static public int e_Error = 0;

  final static public int e_ToBeContinued = 1;

  final static public int e_Finished = 2;

  public int resume() throws PDFException {
    return CommonModuleJNI.Progressive_resume(swigCPtr, this);
  }

  public Progressive(Progressive source) {
    this(CommonModuleJNI.new_Progressive(Progressive.getCPtr(source), source), true);
  }

  public int getRateOfProgress() throws PDFException {
    return CommonModuleJNI.Progressive_getRateOfProgress(swigCPtr, this);
  }
}
