package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's StdEncryptData; calls go to PDFModuleJNI.
 */
public class StdEncryptData extends Base {
  private transient long swigCPtr;

  public StdEncryptData(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  /** Constructor with the metadata flag, the user permissions, the cipher and the key length (in bytes). */
  public StdEncryptData(boolean is_encrypt_metadata, int user_permissions, int cipher, int key_length) {
    this(PDFModuleJNI.new_StdEncryptData(is_encrypt_metadata, user_permissions, cipher, key_length), true);
  }

  public static long getCPtr(StdEncryptData obj) {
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
        PDFModuleJNI.delete_StdEncryptData(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
