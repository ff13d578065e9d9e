package com.zaltero.sdk.rms;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Opens and saves documents protected by Microsoft RMS (".ppdf" files and RMS-encrypted PDFs).
 * The rights-management service and its decryption are not available here, so every RMS step
 * fails with e_ErrUnsupported; getRMSType reports -1 for documents that carry no RMS protection.
 */
public class RMSManager {

    /**
     * Returns -1 when the document is not RMS protected; a PDF 2.0 wrapper of an RMS-protected payload gives 2
     * (Microsoft IRM) or 3 (the product's own filter).
     */
    public static int getRMSType(PDFDoc doc) {
        try {
            if (doc == null || doc.isEmpty()) {
                return -1;
            }
            if (doc.getWrapperType() == PDFDoc.e_WrapperPDFV2) {
                return "MicrosoftIRMServices".equals(doc.getPayLoadData().getCrypto_filter()) ? 2 : 3;
            }
            if (doc.getEncryptionType() != PDFDoc.e_EncryptRMS) {
                return -1;
            }
        } catch (PDFException e) {
            return -1;
        }
        // the engine stand-in reads no RMS protection: callers get the engine's unsupported error
        throw new UnsupportedOperationException(new PDFException(Constants.e_ErrUnsupported));
    }

    public void initialize(int rmsType) throws PDFException {
        throw new PDFException(Constants.e_ErrUnsupported);
    }

    public void parsePPDF(String path) throws PDFException {
        throw new PDFException(Constants.e_ErrUnsupported);
    }

    public String getCachePath() {
        return null;
    }

    public boolean isRmsOwner() {
        return false;
    }

    public int getPermission() {
        return 0;
    }

    public int getRMSVersion() {
        return 0;
    }

    public PDFDoc getRealDoc(PDFDoc doc, String path, byte[] buffer, FileReaderCallback wrapper) throws PDFException {
        throw new PDFException(Constants.e_ErrUnsupported);
    }

    public void installSecurityHandler(PDFDoc doc) throws PDFException {
        throw new PDFException(Constants.e_ErrUnsupported);
    }

    public void saveDoc(String path, int flag) {
        throw new IllegalStateException("RMS is not available (error " + Constants.e_ErrUnsupported + ")");
    }

    public RMSWatermark getRmsWatermark() {
        return null;
    }

    public void release() throws PDFException {
    }
}
