// Stand-in for the rights-management SDK (not on Maven Central).
package com.microsoft.rightsmanagement.exceptions;

public class ProtectionException extends Exception {
    public ProtectionException(String message) {
        super(message);
    }

    public ProtectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
