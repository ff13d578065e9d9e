package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;

/** This class is a sub class of {@link SecurityHandler} to implement the custom security handler. */
public class CustomSecurityHandler extends SecurityHandler {
    /**
     * The native pointer is kept apart from the upcast pointer handed to SecurityHandler.
     */
    private transient long swigCPtr;

    public CustomSecurityHandler(long cPtr, boolean cMemoryOwn) {
        super(SecurityModuleJNI.CustomSecurityHandler_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(CustomSecurityHandler obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
            delete();
    }

    /** @exclude*/
    @Override
 public synchronized void delete() {
            if (swigCPtr != 0) {
                    if (swigCMemOwn) {
                            swigCMemOwn = false;
                    // Runs only while this wrapper owns the handler. Ownership is cleared first,
                    // so it never runs twice.
                    SecurityModuleJNI.delete_CustomSecurityHandler(swigCPtr);
                    }
                    swigCPtr = 0;
            }
            super.delete();
    }

    /** Constructor, which creates a custom security handler. */
    public CustomSecurityHandler() {
        // The new native handler is owned by this wrapper.
        this(SecurityModuleJNI.new_CustomSecurityHandler__SWIG_0(), true);
    }

    /** Constructor, which creates a security handler with a delivered security handler. */
    public CustomSecurityHandler(SecurityHandler delivered_handler) {
        // A null delivered_handler is sent as pointer 0.
        this(SecurityModuleJNI.new_CustomSecurityHandler__SWIG_1(SecurityHandler.getCPtr(delivered_handler), delivered_handler), true);
    }

    /**
     * Initialize the security handler.
     *
     * @param encrypt 	Custom encryption data.
     * @param callback 	Custom security callback.
     * @param password 	Password.
     *
     * @return true if success.
     *
     */
    public boolean initialize(CustomEncryptData encrypt, CustomSecurityCallback callback, String password) throws PDFException {
        // Null encrypt or callback arguments are sent as pointer 0. This call does not change the
        // callback's ownership flag.
        return SecurityModuleJNI.CustomSecurityHandler_initialize(swigCPtr, this, CustomEncryptData.getCPtr(encrypt), encrypt, CustomSecurityCallback.getCPtr(callback), callback, password);
    }

}
