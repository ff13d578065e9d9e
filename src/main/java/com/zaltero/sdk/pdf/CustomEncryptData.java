/*
 * Holds custom encryption settings (metadata flag, filter and sub filter names) in a native object
 * reached through swigCPtr. Each accessor reads or writes that object on every call. swigCMemOwn
 * decides whether delete frees the object, whether delete is run explicitly or from finalize.
 */
package com.zaltero.sdk.pdf;

/** Custom encryption related data. */
public class CustomEncryptData {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * With cMemoryOwn false, delete zeroes the pointer without freeing the native object.
     */
    public CustomEncryptData(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(CustomEncryptData obj) {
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
                            // Clearing the flag before freeing and zeroing the pointer after make
                            // repeated delete calls, including the later finalize, do nothing.
                            swigCMemOwn = false;
                    SecurityModuleJNI.delete_CustomEncryptData(swigCPtr);
                    }
                    swigCPtr = 0;
            }
    }

    /** Constructor with the metadata flag, the filter and the sub filter. */
    public CustomEncryptData(boolean is_metadata_encrypted, String filter, String sub_filter) {
        // The resulting native object is owned by this wrapper.
        this(SecurityModuleJNI.new_CustomEncryptData__SWIG_0(is_metadata_encrypted, filter, sub_filter), true);
    }

    public CustomEncryptData (){
        this(SecurityModuleJNI.new_CustomEncryptData__SWIG_1(), true);
    }

    public CustomEncryptData(CustomEncryptData other)
    {
        // Builds a new native object from other, owned by this wrapper; a null other passes
        // pointer 0.
        this(SecurityModuleJNI.new_CustomEncryptData__SWIG_2(CustomEncryptData.getCPtr(other), other), true);
    }

    public void set(boolean is_metadata_encrypted, String filter, String sub_filter) {
        // Sets all three fields in one native call, unlike the separate setters below.
        SecurityModuleJNI.CustomEncryptData_set(swigCPtr, this, is_metadata_encrypted, filter, sub_filter);
    }

    /** Whether metadata should be encrypted. */
    public boolean getIs_encrypt_metadata() {
        return SecurityModuleJNI.CustomEncryptData_is_encrypt_metadata_get(swigCPtr, this);
    }

    /** Whether metadata should be encrypted. */
    public void setIs_encrypt_metadata(boolean value) {
        SecurityModuleJNI.CustomEncryptData_is_encrypt_metadata_set(swigCPtr, this, value);
    }

    /** Filter name. */
    public String getFilter() {
        return SecurityModuleJNI.CustomEncryptData_filter_get(swigCPtr, this);
    }

    /** Filter name. */
    public void setFilter(String value) {
        // Each setter passes only its own value, so setting the filter leaves the sub filter as it
        // was.
        SecurityModuleJNI.CustomEncryptData_filter_set(swigCPtr, this, value);
    }

    /** Sub filter name. */
    public String getSub_filter() {
        return SecurityModuleJNI.CustomEncryptData_sub_filter_get(swigCPtr, this);
    }

    /** Sub filter name. */
    public void setSub_filter(String value) {
        SecurityModuleJNI.CustomEncryptData_sub_filter_set(swigCPtr, this, value);
    }

}
