/*
 * Forwards each security operation to SecurityModuleJNI and inherits the handle and ownership flag
 * from SecurityCallback. The Object from createContext is the context argument of the later calls,
 * and releaseContext takes it back. startDecryptor turns a context plus object and generation
 * numbers into a decryptor Object, which decryptData and finishDecryptor then take. Encryption
 * pairs getEncryptedSize with encryptData over the same context, numbers and source bytes. There
 * is no finalize here, so SecurityCallback.finalize runs and dispatches to this class's delete.
 */
package com.zaltero.sdk.pdf;

/**
 * Callback of the Microsoft RMS security handler: a subclass supplies the rights and the
 * decryption and encryption of a document's data. Calls from the engine reach the overrides.
 */
public class RMSSecurityCallback extends SecurityCallback {
  private transient long swigCPtr;

  /**
   * SecurityCallback receives the pointer from RMSSecurityCallback_SWIGUpcast, while the raw cPtr
   * stays here. Both levels share the one swigCMemOwn flag.
   */
  public RMSSecurityCallback(long cPtr, boolean cMemoryOwn) {
    super(SecurityModuleJNI.RMSSecurityCallback_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(RMSSecurityCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the shared swigCMemOwn before freeing, so the following SecurityCallback.delete() sees
   * false and only zeroes its own pointer instead of freeing a second time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SecurityModuleJNI.delete_RMSSecurityCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public RMSSecurityCallback() {
    this(SecurityModuleJNI.new_RMSSecurityCallback(), true);
    // Must follow this(...), because it passes the just-set swigCPtr and swigCMemOwn (true)
    // together with this instance to the native side.
    SecurityModuleJNI.RMSSecurityCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

  public void release() {
    SecurityModuleJNI.RMSSecurityCallback_release(swigCPtr, this);
  }

  public int getSecurityType() {
    return SecurityModuleJNI.RMSSecurityCallback_getSecurityType(swigCPtr, this);
  }

  /**
   * The returned Object is later passed back as the context argument of the permission, cipher,
   * key, size and encrypt or decrypt calls.
   */
  public Object createContext(String filter, String sub_filter, String encrypt_info) {
    return SecurityModuleJNI.RMSSecurityCallback_createContext(swigCPtr, this, filter, sub_filter, encrypt_info);
  }

  public boolean releaseContext(Object context) {
    return SecurityModuleJNI.RMSSecurityCallback_releaseContext(swigCPtr, this, context);
  }

  public boolean isOwner(Object context) {
    return SecurityModuleJNI.RMSSecurityCallback_isOwner(swigCPtr, this, context);
  }

  public int getUserPermissions(Object context, int user_permission) {
    return SecurityModuleJNI.RMSSecurityCallback_getUserPermissions(swigCPtr, this, context, user_permission);
  }

  public int getCipher(Object context) {
    return SecurityModuleJNI.RMSSecurityCallback_getCipher(swigCPtr, this, context);
  }

  public byte[] getEncryptKey(Object context) {
    return SecurityModuleJNI.RMSSecurityCallback_getEncryptKey(swigCPtr, this, context);
  }

  public int getDecryptedSize(Object context, int src_data_size) {
    return SecurityModuleJNI.RMSSecurityCallback_getDecryptedSize(swigCPtr, this, context, src_data_size);
  }

  /**
   * obj_num and gen_num identify the object being decrypted. The returned Object is the decryptor
   * argument of decryptData and finishDecryptor.
   */
  public Object startDecryptor(Object context, int obj_num, int gen_num) {
    return SecurityModuleJNI.RMSSecurityCallback_startDecryptor(swigCPtr, this, context, obj_num, gen_num);
  }

  public byte[] decryptData(Object decryptor, byte[] encrypted_data) {
    return SecurityModuleJNI.RMSSecurityCallback_decryptData(swigCPtr, this, decryptor, encrypted_data);
  }

  /**
   * Returns a byte array after the decryptor's last decryptData call. Both take the same decryptor
   * Object.
   */
  public byte[] finishDecryptor(Object decryptor) {
    return SecurityModuleJNI.RMSSecurityCallback_finishDecryptor(swigCPtr, this, decryptor);
  }

  public int getEncryptedSize(Object context, int obj_num, int gen_num, byte[] src_data) {
    return SecurityModuleJNI.RMSSecurityCallback_getEncryptedSize(swigCPtr, this, context, obj_num, gen_num, src_data);
  }

  /**
   * Takes the same four inputs as getEncryptedSize plus a caller-allocated out_dst_buffer, and
   * reports success as a boolean rather than a byte count.
   */
  public boolean encryptData(Object context, int obj_num, int gen_num, byte[] src_data, byte[] out_dst_buffer) {
    return SecurityModuleJNI.RMSSecurityCallback_encryptData(swigCPtr, this, context, obj_num, gen_num, src_data, out_dst_buffer);
  }
}
