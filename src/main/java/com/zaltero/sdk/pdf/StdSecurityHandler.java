package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;

/** This class is a sub class of {@link SecurityHandler} for password (standard) security. */
public class StdSecurityHandler extends SecurityHandler {
    private transient long swigCPtr;

    public StdSecurityHandler(long cPtr, boolean cMemoryOwn) {
        super(SecurityModuleJNI.StdSecurityHandler_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        super.delete();
    }

    /** @exclude*/
    public static long getCPtr(StdSecurityHandler obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
    }

    /** Constructor, which creates a password security handler. */
    public StdSecurityHandler() {
        this(SecurityModuleJNI.new_StdSecurityHandler(), true);
    }

    /**
     * Initialize the security handler with the encrypt data and the passwords; the document is
     * encrypted with them when it is saved after {@link PDFDoc#setSecurityHandler}.
     */
    public boolean initialize(StdEncryptData data, byte[] user_password, byte[] owner_password) throws PDFException {
        return SecurityModuleJNI.StdSecurityHandler_initialize(swigCPtr, this, StdEncryptData.getCPtr(data), data, user_password, owner_password);
    }
}
