// Stand-in for the rights-management SDK (not on Maven Central).
package com.microsoft.rightsmanagement.exceptions.internal;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

public class CryptoException extends ProtectionException {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
