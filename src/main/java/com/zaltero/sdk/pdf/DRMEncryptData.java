/*
 * Holds DRM encryption settings (metadata flag, sub filter, cipher, key length, owner flag and
 * user permissions) in a native object reached through swigCPtr. Every accessor reads or writes
 * that native object directly. A value set through one wrapper is therefore seen through any other
 * wrapper holding the same pointer. swigCMemOwn decides whether delete, run explicitly or from
 * finalize, frees the object.
 */
package com.zaltero.sdk.pdf;

/** Security handler related data for DRM. */
public class DRMEncryptData {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * With cMemoryOwn false, delete zeroes the pointer without freeing the native object.
     */
    public DRMEncryptData(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(DRMEncryptData obj) {
            // A null wrapper maps to pointer 0 for the native calls.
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
                            // The flag is cleared before freeing and the pointer zeroed after, so
                            // a second delete or the later finalize does nothing.
                            swigCMemOwn = false;
                    SecurityModuleJNI.delete_DRMEncryptData(swigCPtr);
                    }
                    swigCPtr = 0;
            }
    }

    /** Constructor with all DRM encryption fields. */
    public DRMEncryptData(boolean is_metadata_encrypted, String sub_filter, int encrypt_algo, int key_len, boolean is_owner, int user_permissions) {
        // The new native object is owned by this wrapper and is freed by delete or finalize.
        this(SecurityModuleJNI.new_DRMEncryptData__SWIG_0(is_metadata_encrypted, sub_filter, encrypt_algo, key_len, is_owner, user_permissions), true);
    }

    public DRMEncryptData (){
        this(SecurityModuleJNI.new_DRMEncryptData__SWIG_1(), true);
    }

    public DRMEncryptData(DRMEncryptData other)
    {
        // Builds a new native object from other, owned by this wrapper, so it is freed apart from
        // other; a null other passes pointer 0.
        this(SecurityModuleJNI.new_DRMEncryptData__SWIG_2(DRMEncryptData.getCPtr(other), other), true);
    }

    public void set(boolean is_metadata_encrypted, String sub_filter, int encrypt_algo, int key_len, boolean is_owner, int user_permissions) {
        // Sets all six fields in one native call, where each setter below changes only one.
        SecurityModuleJNI.DRMEncryptData_set(swigCPtr, this, is_metadata_encrypted, sub_filter, encrypt_algo, key_len, is_owner, user_permissions);
    }

    /** Algorithm that used for encryption. */
    public int getCipher() {
        return SecurityModuleJNI.DRMEncryptData_cipher_get(swigCPtr, this);
    }

    /** Algorithm that used for encryption. */
    public void setCipher(int value) {
        SecurityModuleJNI.DRMEncryptData_cipher_set(swigCPtr, this, value);
    }

    /** Whether to encrypt metadata. */
    public boolean getIs_encrypt_metadata() {
        return SecurityModuleJNI.DRMEncryptData_is_encrypt_metadata_get(swigCPtr, this);
    }

    /** Whether to encrypt metadata. */
    public void setIs_encrypt_metadata(boolean value) {
        SecurityModuleJNI.DRMEncryptData_is_encrypt_metadata_set(swigCPtr, this, value);
    }

    /** Whether the input password is the owner password. */
    public boolean getIs_owner() {
        return SecurityModuleJNI.DRMEncryptData_is_owner_get(swigCPtr, this);
    }

    /** Whether the input password is the owner password. */
    public void setIs_owner(boolean value) {
        SecurityModuleJNI.DRMEncryptData_is_owner_set(swigCPtr, this, value);
    }

    /** Key length for encryption. */
    public int getKey_length() {
        return SecurityModuleJNI.DRMEncryptData_key_length_get(swigCPtr, this);
    }

    /** Key length for encryption. */
    public void setKey_length(int value) {
        SecurityModuleJNI.DRMEncryptData_key_length_set(swigCPtr, this, value);
    }

    /** Sub filter name. */
    public String getSub_filter() {
        return SecurityModuleJNI.DRMEncryptData_sub_filter_get(swigCPtr, this);
    }

    /** Sub filter name. */
    public void setSub_filter(String value) {
        SecurityModuleJNI.DRMEncryptData_sub_filter_set(swigCPtr, this, value);
    }

    /** @exclude*/
    public int getUser_permissions() {
        // The int is read from the native object on each call and not cached.
        return SecurityModuleJNI.DRMEncryptData_user_permissions_get(swigCPtr, this);
    }

    /** @exclude*/
    public void setUser_permissions(int value) {
        // The value is passed to native unchanged, with no range check on the Java side.
        SecurityModuleJNI.DRMEncryptData_user_permissions_set(swigCPtr, this, value);
    }

}
