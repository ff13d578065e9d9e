/*
 * Holds a native envelope built from DER bytes, from a file path or from another envelope, and
 * asks it for a decryption key using a private key file and a password; release follows the same
 * owned-pointer delete pattern.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

public class Envelope extends Base {
  private transient long swigCPtr;

  public Envelope(long cPtr, boolean cMemoryOwn) {
    super(SecurityModuleJNI.Envelope_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Envelope obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SecurityModuleJNI.delete_Envelope(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  /**
   * Both arguments go to the native side as given, and the key bytes come back as a Java byte
   * array.
   */
  public byte[] getDecryptionKey(String private_key_file_path, byte[] password) {
    return SecurityModuleJNI.Envelope_getDecryptionKey(swigCPtr, this, private_key_file_path, password);
  }

  public Envelope(byte[] der_envelope_data) {
    this(SecurityModuleJNI.new_Envelope__SWIG_0(der_envelope_data), true);
  }

  public Envelope(String envelope_file_path) {
    this(SecurityModuleJNI.new_Envelope__SWIG_1(envelope_file_path), true);
  }

  public Envelope(Envelope other) {
    this(SecurityModuleJNI.new_Envelope__SWIG_2(getCPtr(other), other), true);
  }

}
