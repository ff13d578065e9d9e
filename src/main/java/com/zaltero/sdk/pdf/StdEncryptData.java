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

  public StdEncryptData() {
    this(PDFModuleJNI.new_StdEncryptData__SWIG_0(), true);
  }

  public StdEncryptData(boolean is_encrypt_metadata, int user_permissions, int cipher, int key_length) {
    this(PDFModuleJNI.new_StdEncryptData__SWIG_1(is_encrypt_metadata, user_permissions, cipher, key_length), true);
  }

  public void setIs_encrypt_metadata(boolean value) {
    PDFModuleJNI.StdEncryptData_is_encrypt_metadata_set(swigCPtr, this, value);
  }

  public boolean getIs_encrypt_metadata() {
    return PDFModuleJNI.StdEncryptData_is_encrypt_metadata_get(swigCPtr, this);
  }

  public void setUser_permissions(int value) {
    PDFModuleJNI.StdEncryptData_user_permissions_set(swigCPtr, this, value);
  }

  public int getUser_permissions() {
    return PDFModuleJNI.StdEncryptData_user_permissions_get(swigCPtr, this);
  }

  public void setCipher(int value) {
    PDFModuleJNI.StdEncryptData_cipher_set(swigCPtr, this, value);
  }

  public int getCipher() {
    return PDFModuleJNI.StdEncryptData_cipher_get(swigCPtr, this);
  }

  public void setKey_length(int value) {
    PDFModuleJNI.StdEncryptData_key_length_set(swigCPtr, this, value);
  }

  public int getKey_length() {
    return PDFModuleJNI.StdEncryptData_key_length_get(swigCPtr, this);
  }

}
