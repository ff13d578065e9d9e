package com.zaltero.pdfscan;

/**
 * Called when the camera screen has saved its pages as a PDF: error 0 when the file exists at
 * path, 1 when it is missing.
 */
public interface ScanPDFDoneCallBack {
    void doneCallBack(int error, String path);
}
