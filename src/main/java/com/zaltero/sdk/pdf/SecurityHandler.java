/*
 * Java handle for a native security handler. The constructor records the native pointer, and the
 * query methods pass it along with this wrapper to SecurityModuleJNI. delete() frees the native
 * object once, and only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's SecurityHandler; calls go to SecurityModuleJNI.
 */
public class SecurityHandler extends Base {
  private transient long swigCPtr;

  public SecurityHandler(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SecurityHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zero marks a released or null handle, so repeat calls, including the one from finalize(),
    // skip the native free.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SecurityModuleJNI.delete_SecurityHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return SecurityModuleJNI.SecurityHandler_isEmpty(swigCPtr, this);
  }

  public int getSecurityType() throws PDFException {
    return SecurityModuleJNI.SecurityHandler_getSecurityType(swigCPtr, this);
  }

}
