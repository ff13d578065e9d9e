package com.zaltero.pdfscan;

/**
 * Receives the name the scanner gives the document being edited.
 */
public interface ObtainDocumentNameCallback {
    void onDocumentName(String docName);
}
