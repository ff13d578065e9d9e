/*
 * Opens a PDF from a file path, a byte buffer or a reader callback as a task run under the
 * task-thread lock. execute drops any earlier RMS manager and document, builds a PDFDoc, loads it
 * step by step through startLoadDoc, lets an RMS manager unwrap or secure it when needed, then
 * loads XFA data and counts pages. Outcomes are left in mStatus, mErr and the fields read by the
 * getters; on any nonzero error the finally block frees the RMS manager and the document.
 */
package com.zaltero.sdk;

import androidx.annotation.NonNull;

import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.rms.RMSManager;

import java.util.Locale;

class OpenDocumentTask extends Task {
    private String mFilePath = null;
    private byte[] mPassword = null;
    private PDFDoc mDocument = null;
    private byte[] mBuffer = null;
    private FileReaderCallback mFileReader = null;
    private RMSManager rmsManager;


    protected int mPageCount;

    private XFADoc mXFADoc = null;
    private boolean mIsDynamicXFA = false;

    /**
     * Each constructor sets one source; execute tries the path first, then the buffer, then the
     * reader.
     */
    protected OpenDocumentTask(DocManager docManager, String filePath, byte[] password, CallBack callBack) {
        super(callBack);
        this.mDocManager = docManager;
        this.mFilePath = filePath;
        setPassword(password);
    }

    protected OpenDocumentTask(DocManager docManager, byte[] buffer, byte[] password, CallBack callBack) {
        super(callBack);
        this.mDocManager = docManager;
        this.mBuffer = buffer;
        setPassword(password);
    }

    protected OpenDocumentTask(DocManager docManager, FileReaderCallback fileReader, byte[] password, CallBack callBack) {
        super(callBack);
        this.mDocManager = docManager;
        this.mFileReader = fileReader;
        setPassword(password);
    }

    /**
     * Keeps its own copy of the password so later changes to the caller's array cannot affect the
     * load; null is passed on as is.
     */
    private void setPassword(byte[] password) {
        if (password == null) {
            mPassword = null;
            return;
        }

        mPassword = new byte[password.length];
        System.arraycopy(password, 0, mPassword, 0, password.length);
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void execute() {
        // Runs only from status 1 and moves to 2 at once; success ends at 3, failure at -1, and
        // the lock is freed in finally on every path, early returns included.
        if (mStatus != 1) {
            return;
        }
        mStatus = 2;
        try {
            TaskThreadManager.getInstance().lock();

            // Clears any RMS manager left on the DocManager and any document held here before
            // opening a new one.
            if (null != mDocManager.getRMSManager()) {
                mDocManager.getRMSManager().release();
                mDocManager.setRMSManager(null);
            }

            if (mDocument != null && !mDocument.isEmpty()) {
                mDocument.delete();
                mDocument = null;
            }

            mIsDynamicXFA = false;

            if (mFilePath != null) {
                // A .ppdf path, matched case-insensitively, first registers a security callback;
                // error 7 or 61 ends the task, while other errors from that call are ignored.
                if (mFilePath.toLowerCase(Locale.ROOT).endsWith(".ppdf")) {
                    try {
                        Library.registerSecurityCallback("MicrosoftIRMServices", null);
                    } catch (PDFException ppdf) {
                        if (ppdf.getLastError() == 7 || ppdf.getLastError() == 61) {
                            mErr = ppdf.getLastError();
                            mStatus = -1;
                            return;
                        }
                    }
                    // With a manager, the .ppdf is parsed and the PDF is opened from the manager's
                    // cache path, with owner state and permission copied to the DocManager.
                    rmsManager = getOrCreateRMSManager();
                    if (rmsManager != null) {
                        rmsManager.parsePPDF(mFilePath);
                        mFilePath = rmsManager.getCachePath();
                        mDocManager.setIsOwner(rmsManager.isRmsOwner());
                        mDocManager.setUserPermission(rmsManager.getPermission());
                    }

                }
                mDocument = new PDFDoc(mFilePath);
            } else if (mBuffer != null) {
                mDocument = new PDFDoc(mBuffer);
            } else if (mFileReader != null) {
                mDocument = new PDFDoc(mFileReader, false);
            }
            if (mDocument == null || mDocument.isEmpty()) {
                mErr = 6;
                mStatus = -1;
                return;
            }

            // Error 11 is let through because the RMS step below may still open the document.
            mErr = startLoadDoc(mDocument, mPassword);

            if (mErr != 0 && mErr != 11) {
                mStatus = -1;
                return;
            }

            // Wrapper documents, and loads that returned 11, get RMS handling when getRMSType
            // gives a type other than -1; otherwise a leftover 11 fails at the check below.
            if (!isCDRM(mDocument)) {
                boolean isWrapper = mDocument.isWrapper();
                if (isWrapper || mErr == 11) {
                    int rmsType = RMSManager.getRMSType(mDocument);
                    if (rmsType != -1) {
                        rmsManager = getOrCreateRMSManager();
                        if (rmsManager != null) {
                            rmsManager.initialize(rmsType);
                            if (isWrapper) {
                                // Only a reader source gets a FileReaderTemp reporting the wrapper
                                // offset as its size; path and buffer sources pass null.
                                FileReaderTemp wrapper;
                                if (mFileReader != null) {
                                    int size = mDocument.getWrapperOffset();
                                    wrapper = new FileReaderTemp(mFileReader, size);
                                } else {
                                    wrapper = null;
                                }
                                // The returned document replaces the wrapper and is loaded
                                // directly, not step by step.
                                mDocument = rmsManager.getRealDoc(mDocument, mFilePath, mBuffer, wrapper);
                                if (mDocument == null || mDocument.isEmpty()) {
                                    mErr = 6;
                                    mStatus = -1;
                                    return;
                                }
                                mErr = mDocument.load(mPassword);
                            }
                            // A remaining 11 installs the manager's security handler and tries one
                            // more load.
                            if (mErr == 11) {
                                rmsManager.installSecurityHandler(mDocument);
                                mErr = mDocument.load(mPassword);
                            }
                            if (mErr != 0) {
                                mStatus = -1;
                                return;
                            }
                        }
                    }
                }
            }

            if (mErr != 0) {
                mStatus = -1;
                return;
            }

            // A dynamic XFA form takes its page count from the XFA document, other documents from
            // the PDF; either way the DocManager then sizes the pages.
            mXFADoc = mDocManager.loadXFA(mDocument);
            mIsDynamicXFA = mDocManager.isDynamicXFA(mXFADoc);
            if (mIsDynamicXFA) {
                mPageCount = mXFADoc.getPageCount();
                mDocManager.calculateXFAMaxSizeEx(mXFADoc, 0, mPageCount);
            } else {
                mPageCount = mDocument.getPageCount();
                mDocManager.calculateMaxSizeEx(mDocument, mPageCount);
            }

            // A document with no pages fails with error 6.
            if (mPageCount > 0) {
                mStatus = 3;
                mErr = 0;
            } else {
                mDocument.delete();
                mDocument = null;
                mStatus = -1;
                mErr = 6;
            }

        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;

            // Error 25 still succeeds if the document reports pages, clearing the error so finally
            // keeps it; if getPageCount throws, 25 stands and the document is freed.
            if (mErr == 25) {
                try {
                    mPageCount = mDocument.getPageCount();
                    if (mPageCount > 0) {
                        mStatus = 3;
                        mErr = 0;
                    } else {
                        mDocument.delete();
                        mDocument = null;
                        mStatus = -1;
                        mErr = 6;
                    }
                } catch (PDFException e1) {
                    e1.printStackTrace();
                }

            }
        } finally {
            // Any failure frees the RMS manager held here and deletes the document, so getDocument
            // returns null afterwards.
            if (mErr != 0) {
                if (rmsManager != null) {
                    try {
                        rmsManager.release();
                    } catch (PDFException e) {
                        e.printStackTrace();
                    }
                    mDocManager.setRMSManager(null);
                }

                if (mDocument != null) {
                    mDocument.delete();
                    mDocument = null;
                }
            }
            TaskThreadManager.getInstance().unlock();
        }

    }

    protected PDFDoc getDocument() {
        return mDocument;
    }

    protected XFADoc getXFADoc() {
        return mXFADoc;
    }

    protected boolean isDynamicXFA() {
        return mIsDynamicXFA;
    }

    /**
     * The pause callback always answers true, so startLoad and each resume return after one step,
     * with progress reported between steps. The loop ends when the state leaves 1, on cancel, or
     * if the document empties; finishing in any state but 2 gives 6, an exception gives its code,
     * and success gives 0.
     */
    protected int startLoadDoc(PDFDoc document, byte[] password) {
        PDFViewCtrl eventListener = mDocManager.getPDFView();
        int result = 0;
        try {
            eventListener.onDocumentProgressChanged(document, 0);
            Progressive process = document.startLoad(password, true, new PauseCallback() {
                @Override
                public boolean needToPauseNow() {
                    return true;
                }
            });
            int process_val = process.getRateOfProgress();
            mDocManager.getPDFView().onDocumentProgressChanged(document, process_val);

            // 1: to be continued, 2: finished
            int state = 1;
            while (state == 1 && !mCanceled && !document.isEmpty()) {
                state = process.resume();

                // Skipped when the first reported rate was already 100.
                if (process_val != 100) {
                    mDocManager.getPDFView().onDocumentProgressChanged(document, process.getRateOfProgress());
                }

            }
            if (state != 2) {
                result = 6;
            }
        } catch (PDFException e) {
            result = e.getLastError();
        }

        return result;
    }

    @Override
    public String toString() {
        return "OpenDocumentTask";
    }

    /**
     * Forwards reads and release to the wrapped reader but reports the size it was given as the
     * file size.
     */
    private class FileReaderTemp extends FileReaderCallback {
        private FileReaderCallback mFileReader;
        private int mSize;

        FileReaderTemp(@NonNull FileReaderCallback fileReader, int size) {
            mFileReader = fileReader;
            mSize = size;
        }

        @Override
        public int getSize() {
            return mSize;
        }

        @Override
        public boolean readBlock(byte[] data, int offset, long size) {
            return mFileReader.readBlock(data, offset, size);
        }

        @Override
        public void release() {
            mFileReader.release();
            mSize = 0;
        }
    }
}
