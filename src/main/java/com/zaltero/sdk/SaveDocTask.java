/*
 * Runs a document save as a task. Each constructor sets either a path or a writer, and execute
 * drives the engine's progressive save while holding the TaskThreadManager lock. Results go to
 * mStatus and mErr, and the task reports itself as modifying and not cancellable.
 */
package com.zaltero.sdk;

import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Saves a document to a path or through a writer, with the engine's save flags.
 */
class SaveDocTask extends Task {
    private final PDFDoc mPdfDoc;
    private String mPath;
    private FileWriterCallback mWriter;
    private final int mFlag;

    protected SaveDocTask(DocManager docManager, PDFDoc pdfDoc, String path, int flag, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        mPdfDoc = pdfDoc;
        mPath = path;
        mFlag = flag;
        mPriority = 5;
    }

    protected SaveDocTask(DocManager docManager, PDFDoc pdfDoc, FileWriterCallback writer, int flag, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        mPdfDoc = pdfDoc;
        mWriter = writer;
        mFlag = flag;
        mPriority = 5;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected boolean isModify() {
        return true;
    }

    @Override
    protected void execute() {
        // Only a task still in the ready state runs, so a second call does nothing.
        if (mStatus != 1)
            return;
        mStatus = 2;
        try {
            TaskThreadManager.getInstance().lock();
            if (mPdfDoc == null || mPdfDoc.isEmpty())
                throw new PDFException(6);
            Progressive progressive = mPath != null ? mPdfDoc.startSaveAs(mPath, mFlag, null)
                    : mPdfDoc.startSaveAs(mWriter, mFlag, null);
            // A null progressive means the save needs no further steps and counts as done. State 1
            // asks for another resume, and 2 ends with success.
            int state = progressive == null ? 2 : 1;
            while (state == 1)
                state = progressive.resume();
            if (progressive != null)
                progressive.delete();
            if (state == 2) {
                mErr = 0;
                mStatus = 3;
            } else {
                mErr = 6;
                mStatus = -1;
            }
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            // Unlocking in finally releases the lock on every path, including the error thrown for
            // a null or empty document.
            TaskThreadManager.getInstance().unlock();
        }
    }

    protected PDFDoc getPdfDoc() {
        return mPdfDoc;
    }

    @Override
    public String toString() {
        return "SaveDocTask";
    }
}
