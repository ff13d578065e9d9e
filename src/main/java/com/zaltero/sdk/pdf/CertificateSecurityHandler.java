package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;

/** This class is a sub class of {@link SecurityHandler} for certificate security. */
public class CertificateSecurityHandler extends SecurityHandler {
    private transient long swigCPtr;

    /**
     * The native pointer is kept apart from the upcast pointer handed to SecurityHandler.
     */
    public CertificateSecurityHandler(long cPtr, boolean cMemoryOwn) {
        super(SecurityModuleJNI.CertificateSecurityHandler_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(CertificateSecurityHandler obj) {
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
                    SecurityModuleJNI.delete_CertificateSecurityHandler(swigCPtr);
                    }
                    swigCPtr = 0;
            }
            super.delete();
    }

    /** Constructor, which creates a certificate security handler. */
    public CertificateSecurityHandler() {
        // The new native handler is owned by this wrapper.
        this(SecurityModuleJNI.new_CertificateSecurityHandler__SWIG_0(), true);
    }

    /** Constructor, which creates a security handler with a delivered security handler. */
    public CertificateSecurityHandler(SecurityHandler delivered_handler) {
        // A null delivered_handler is sent as pointer 0.
        this(SecurityModuleJNI.new_CertificateSecurityHandler__SWIG_1(SecurityHandler.getCPtr(delivered_handler), delivered_handler), true);
    }

    /**
     * Initialize the security handler.
     *
     * @param envelope_array 	[in] The envelopes.
     *
     * @param certificate_id 	[in] The certificate ID.
     *
     * @param is_owner 	[in] Whether the user is the owner.
     *
     * @return true if success.
     */
    public boolean initialize(EnvelopeArray envelope_array, int certificate_id, boolean is_owner) {
        // A null envelope_array is sent as pointer 0. The return value is the only sign of
        // success, and this overload declares no PDFException.
        return SecurityModuleJNI.CertificateSecurityHandler_initialize__SWIG_0(swigCPtr, this, EnvelopeArray.getCPtr(envelope_array), envelope_array, certificate_id, is_owner);
    }

    /** @exclude*/
    public boolean initialize(CertificateEncryptData data, byte[] permissions) throws PDFException {
        // A null data is sent as pointer 0. This overload can throw PDFException.
        return SecurityModuleJNI.CertificateSecurityHandler_initialize__SWIG_1(swigCPtr, this, CertificateEncryptData.getCPtr(data), data, permissions);
    }

}
