package com.zaltero.sdk;

import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Closes the open document: releases the RMS manager and frees the engine's document.
 */
class CloseDocumentTask extends Task {
    private PDFDoc mPdfDoc;

    protected CloseDocumentTask(DocManager docManager, PDFDoc pdfDoc, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        mPdfDoc = pdfDoc;
        mPriority = 6;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected void execute() {
        if (mStatus != 1)
            return;
        mStatus = 2;
        try {
            TaskThreadManager.getInstance().lock();
            if (mDocManager.getRMSManager() != null) {
                mDocManager.getRMSManager().release();
                mDocManager.setRMSManager(null);
            }
            if (mDocManager.getXFADoc() != null) {
                mDocManager.getXFADoc().delete();
                mDocManager.setXFADoc(null);
            }
            if (mPdfDoc != null && !mPdfDoc.isEmpty())
                mPdfDoc.delete();
            mErr = 0;
            mStatus = 3;
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            TaskThreadManager.getInstance().unlock();
        }
    }

    protected PDFDoc getPdfDoc() {
        return mPdfDoc;
    }

    @Override
    public String toString() {
        return "CloseDocumentTask";
    }
}
