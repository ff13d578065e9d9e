// Stand-in for the information-protection (MIP) wrapper, a vendor library with a native part that
// no registry serves.
package com.microsoft.mip;

public class MIPException extends Exception {
    private final int code;

    public MIPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
