package com.zaltero.sdk;

/**
 * Exception carrying an SDK error code.
 */
public class PDFException extends java.lang.Exception {
    private static final long serialVersionUID = 1L;
    private int errCode = 0;
    private String message = null;

    /**
     * Constructor.
     */
    public PDFException(int exceptionCode) {
        errCode = exceptionCode;
        message = null;
    }

    /**
     * Constructor.
     *
     * @param exceptionCode    The error code.
     * @param exceptionMessage The exception message.
     */
    public PDFException(int exceptionCode, String exceptionMessage) {
        errCode = exceptionCode;
        message = exceptionMessage;
    }

    /**
     * Access the last error code.
     *
     * @return The error code of this exception.
     */
    public int getLastError() {
        return errCode;
    }

    /**
     * Get the message of this exception. The message may be null, please using {@link PDFException#getLastError()}
     *
     * @return the message {@link java.lang.String}.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
