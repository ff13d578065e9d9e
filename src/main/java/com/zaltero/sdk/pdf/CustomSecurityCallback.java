/*
 * Wraps a native custom security callback and connects it back to this Java instance at
 * construction. createContext returns an Object, and most of the other methods take such an Object
 * context along with their own arguments and forward both to a native entry point. startDecryptor
 * returns an Object, and finishDecryptor takes one as decrypt_context. Ownership of the native
 * object moves between the two sides through swigTakeOwnership and swigReleaseOwnership.
 */
package com.zaltero.sdk.pdf;

/** Custom Security Callback for Custom Handler. */
public class CustomSecurityCallback extends SecurityCallback {
    private transient long swigCPtr;

    public CustomSecurityCallback(long cPtr, boolean cMemoryOwn) {
        super(SecurityModuleJNI.CustomSecurityCallback_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(CustomSecurityCallback obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
    }

    /** @exclude*/
    @Override
 public synchronized void delete() {
            if (swigCPtr != 0) {
                    if (swigCMemOwn) {
                            swigCMemOwn = false;
                            // Reached only while this wrapper owns the native object: the flag is
                            // cleared, then the exception leaves swigCPtr set and skips
                            // super.delete.
                            throw new UnsupportedOperationException("C++ destructor does not have public access");
                    }
                    swigCPtr = 0;
            }
            super.delete();
    }

  public CustomSecurityCallback() {
    this(SecurityModuleJNI.new_CustomSecurityCallback(), true);
    // Must follow this(...), since it passes the swigCPtr and swigCMemOwn values stored there.
    SecurityModuleJNI.CustomSecurityCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

  public int getSecurityType() {
    // An instance of exactly this class uses the plain native entry; an instance of any subclass
    // uses the Explicit entry.
    return (getClass() == CustomSecurityCallback.class) ? SecurityModuleJNI.CustomSecurityCallback_getSecurityType(swigCPtr, this) : SecurityModuleJNI.CustomSecurityCallback_getSecurityTypeSwigExplicitCustomSecurityCallback(swigCPtr, this);
  }

  public Object createContext(String filter, String sub_filter, String param) {
    return SecurityModuleJNI.CustomSecurityCallback_createContext(swigCPtr, this, filter, sub_filter, param);
  }

  public boolean isOwner(Object context) {
    return SecurityModuleJNI.CustomSecurityCallback_isOwner(swigCPtr, this, context);
  }

  public int getUserPermissions(Object context, int src_permissions) {
    // src_permissions goes to native together with the context, and the int result comes back
    // unchanged.
    return SecurityModuleJNI.CustomSecurityCallback_getUserPermissions(swigCPtr, this, context, src_permissions);
  }

  public boolean useStandardCryptoMethod(Object context) {
    // Uses the same class check as getSecurityType, so subclass instances reach the Explicit
    // native entry.
    return (getClass() == CustomSecurityCallback.class) ? SecurityModuleJNI.CustomSecurityCallback_useStandardCryptoMethod(swigCPtr, this, context) : SecurityModuleJNI.CustomSecurityCallback_useStandardCryptoMethodSwigExplicitCustomSecurityCallback(swigCPtr, this, context);
  }

  public byte[] decryptData(Object context, byte[] data) {
    return SecurityModuleJNI.CustomSecurityCallback_decryptData(swigCPtr, this, context, data);
  }

  public boolean encryptData(Object context, int objnum, int gennum, byte[] key, byte[] data) {
    // objnum, gennum, key and data are passed to native as given, and the boolean result is
    // returned as is.
    return SecurityModuleJNI.CustomSecurityCallback_encryptData(swigCPtr, this, context, objnum, gennum, key, data);
  }

  public int getEncryptedSize(Object context, int objnum, int gennum, byte[] key) {
    // Takes the same object number, generation number and key as encryptData, so the size is asked
    // for under the same inputs.
    return SecurityModuleJNI.CustomSecurityCallback_getEncryptedSize(swigCPtr, this, context, objnum, gennum, key);
  }

  public int getDecryptedSize(Object context, int size) {
    return SecurityModuleJNI.CustomSecurityCallback_getDecryptedSize(swigCPtr, this, context, size);
  }

  public Object startDecryptor(Object context, int objnum, int gennum) {
    return SecurityModuleJNI.CustomSecurityCallback_startDecryptor(swigCPtr, this, context, objnum, gennum);
  }

  public byte[] finishDecryptor(Object decrypt_context) {
    return SecurityModuleJNI.CustomSecurityCallback_finishDecryptor(swigCPtr, this, decrypt_context);
  }

  public boolean releaseContext(Object context) {
    return SecurityModuleJNI.CustomSecurityCallback_releaseContext(swigCPtr, this, context);
  }

  public int getCipher(Object context) {
    return SecurityModuleJNI.CustomSecurityCallback_getCipher(swigCPtr, this, context);
  }

  public byte[] getEncryptKey(Object context) {
    return SecurityModuleJNI.CustomSecurityCallback_getEncryptKey(swigCPtr, this, context);
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the native ownership change together, so both sides agree on which one
    // frees the object.
    SecurityModuleJNI.CustomSecurityCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    SecurityModuleJNI.CustomSecurityCallback_change_ownership(this, swigCPtr, true);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete skip the throwing branch, so it only zeroes the
    // pointer and calls super.delete.
    swigCMemOwn = false;
    delete();
  }

}
