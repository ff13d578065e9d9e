/*
 * Holds certificate encryption settings (metadata flag, cipher, envelope list) in a native object
 * reached through swigCPtr. Every getter and setter reads or writes that object directly, so no
 * value is cached on the Java side. swigCMemOwn decides whether delete frees the native object,
 * whether delete is called explicitly or from finalize, and after delete the pointer is zero.
 */
package com.zaltero.sdk.pdf;

import java.util.ArrayList;

/** Certificate encryption related data. */
public class CertificateEncryptData {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * With cMemoryOwn false the wrapper only refers to the native object, and delete zeroes the
     * pointer without freeing it.
     */
    public CertificateEncryptData(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(CertificateEncryptData obj) {
            // A null wrapper maps to pointer 0, which is what the native calls receive for a null
            // argument.
            return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
            delete();
    }

    /** @exclude*/
    public synchronized void delete() {
            if (swigCPtr != 0) {
                    if (swigCMemOwn) {
                            // Ownership is cleared before freeing and the pointer is zeroed after,
                            // so a second delete, such as the later finalize, does nothing.
                            swigCMemOwn = false;
                    SecurityModuleJNI.delete_CertificateEncryptData(swigCPtr);
                    }
                    swigCPtr = 0;
            }
    }

    /** Constructor with the metadata flag, the cipher and the envelopes. */
    public CertificateEncryptData(boolean is_metadata_encrypted, int encrypt_algorithm, ArrayList<byte[]> certificates) {
        // The new native object is owned by this wrapper.
        this(SecurityModuleJNI.new_CertificateEncryptData__SWIG_0(is_metadata_encrypted, encrypt_algorithm, certificates), true);
    }

    public CertificateEncryptData (){
        this(SecurityModuleJNI.new_CertificateEncryptData__SWIG_1(), true);
    }

    public CertificateEncryptData(CertificateEncryptData other)
    {
        // Builds a new native object from other, owned by this wrapper; a null other is passed as
        // pointer 0.
        this(SecurityModuleJNI.new_CertificateEncryptData__SWIG_2(CertificateEncryptData.getCPtr(other), other), true);
    }

    public void set(boolean is_metadata_encrypted, int encrypt_algorithm, ArrayList<byte[]> certificates) {
        // Replaces all three fields in one native call, where the setters below change one each.
        SecurityModuleJNI.CertificateEncryptData_set(swigCPtr, this, is_metadata_encrypted, encrypt_algorithm, certificates);
    }

    /** Whether metadata should be encrypted. */
    public boolean getIs_encrypt_metadata() {
        return SecurityModuleJNI.CertificateEncryptData_is_encrypt_metadata_get(swigCPtr, this);
    }

    /** Whether metadata should be encrypted. */
    public void setIs_encrypt_metadata(boolean value) {
        SecurityModuleJNI.CertificateEncryptData_is_encrypt_metadata_set(swigCPtr, this, value);
    }

    /** Algorithm for encryption. */
    public int getCipher() {
        return SecurityModuleJNI.CertificateEncryptData_cipher_get(swigCPtr, this);
    }

    /** Algorithm for encryption. */
    public void setCipher(int value) {
        SecurityModuleJNI.CertificateEncryptData_cipher_set(swigCPtr, this, value);
    }

    /** A list of envelope byte arrays. */
    public ArrayList<byte[]> getEnvelopes() {
        return SecurityModuleJNI.CertificateEncryptData_envelopes_get(swigCPtr, this);
    }

    /** A list of envelope byte arrays. */
    public void setEnvelopes(ArrayList<byte[]> value) {
        SecurityModuleJNI.CertificateEncryptData_envelopes_set(swigCPtr, this, value);
    }

}
