/*
 * Wraps a native certificate security callback and connects it back to this Java instance at
 * construction. getSecurityType and getDecryptionKey forward to native entry points, and the two
 * ownership methods keep swigCMemOwn and the native side in step.
 */
package com.zaltero.sdk.pdf;

/** Certificate Security Callback for Certificate Handler. */
public class CertificateSecurityCallback extends SecurityCallback {
    private transient long swigCPtr;

    public CertificateSecurityCallback(long cPtr, boolean cMemoryOwn) {
        super(SecurityModuleJNI.CertificateSecurityCallback_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(CertificateSecurityCallback obj) {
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

  public CertificateSecurityCallback() {
    this(SecurityModuleJNI.new_CertificateSecurityCallback(), true);
    // Must follow this(...), because it passes the swigCPtr and swigCMemOwn values that call has
    // just stored.
    SecurityModuleJNI.CertificateSecurityCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

  public int getSecurityType() {
    // An instance of exactly this class uses the plain native entry; an instance of any subclass
    // uses the Explicit entry instead.
    return (getClass() == CertificateSecurityCallback.class) ? SecurityModuleJNI.CertificateSecurityCallback_getSecurityType(swigCPtr, this) : SecurityModuleJNI.CertificateSecurityCallback_getSecurityTypeSwigExplicitCertificateSecurityCallback(swigCPtr, this);
  }

  public byte[] getDecryptionKey(byte[] cert) {
    return SecurityModuleJNI.CertificateSecurityCallback_getDecryptionKey(swigCPtr, this, cert);
  }

  /** Called when the callback is no longer used; subclasses free what they hold. */
  public void release() {
  }

  public void swigReleaseOwnership() {
    // The Java flag and the native ownership change together, so both sides agree on which one
    // frees the object.
    swigCMemOwn = false;
    SecurityModuleJNI.CertificateSecurityCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    SecurityModuleJNI.CertificateSecurityCallback_change_ownership(this, swigCPtr, true);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete skip the throwing branch, so it only zeroes the
    // pointer and calls super.delete.
    swigCMemOwn = false;
    delete();
  }

}
