package com.zaltero.pdfscan;

/**
 * Hears the scanner's saves. error is 0 when the saved file exists at path, 1 when it does not.
 */
public interface IPDFScanManagerListener {
    void onDocumentAdded(int error, String path);
}
