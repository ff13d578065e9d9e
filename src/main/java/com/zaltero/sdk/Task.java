package com.zaltero.sdk;

import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.rms.RMSManager;

import java.util.ArrayList;

/**
 * A unit of work run by the TaskServer on its worker thread. mStatus is 1 when ready, 2 while
 * running, 3 on success and -1 on failure; mErr holds the error code. The callback runs on the
 * main thread once the task finished or was cancelled.
 */
public class Task {
    public interface CallBack {
        void result(Task task);
    }

    protected DocManager mDocManager;
    protected int mStatus = 1;
    protected int mErr = 0;
    protected int mExtErr = 0;
    protected int mPriority = 3;
    protected int mThreadPriority = 10;
    protected boolean mCanceled = false;
    protected CallBack mCallBack;
    protected ArrayList<CallBack> mAttachedCallbacks;

    public Task(CallBack callBack) {
        mCallBack = callBack;
    }

    protected void prepare() {
    }

    protected void execute() {
    }

    protected void finish() {
        if (mCallBack != null)
            mCallBack.result(this);
    }

    protected boolean canCancel() {
        return true;
    }

    protected void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    protected boolean isModify() {
        return false;
    }

    public int getStatus() {
        return mStatus;
    }

    public int errorCode() {
        return mErr;
    }

    public int extErrorCode() {
        return mExtErr;
    }

    public boolean exeSuccess() {
        return mStatus == 3;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    protected int getThreadPriority() {
        return mThreadPriority;
    }

    protected void setThreadPriority(int priority) {
        mThreadPriority = priority;
    }

    protected void attachCallback(CallBack callBack) {
        if (mAttachedCallbacks == null)
            mAttachedCallbacks = new ArrayList<CallBack>();
        mAttachedCallbacks.add(callBack);
    }

    /** Hands the attached callbacks to the task that replaces this one. */
    protected void deliverCallbacks(Task task) {
        if (mAttachedCallbacks == null)
            return;
        for (CallBack cb : mAttachedCallbacks)
            task.attachCallback(cb);
        mAttachedCallbacks.clear();
    }

    /** Loads and parses a page; null when parsing does not finish. An empty page is returned as is. */
    protected PDFPage getPage(PDFDoc doc, int pageIndex, PauseCallback pause) throws PDFException {
        PDFPage page = doc.getPage(pageIndex);
        if (page == null || page.isEmpty())
            return page;
        if (!page.isParsed()) {
            Progressive progressive = page.startParse(0, pause, false);
            if (progressive != null) {
                int state = 1;
                while (state == 1 && !mCanceled)
                    state = progressive.resume();
                progressive.delete();
                if (state != 2)
                    return null;
            }
        }
        return page;
    }

    /** A connected-DRM document is one encrypted with the CDRM handler. */
    protected boolean isCDRM(PDFDoc doc) {
        try {
            return doc != null && !doc.isEmpty() && doc.getEncryptionType() == PDFDoc.e_EncryptCDRM;
        } catch (PDFException e) {
            return false;
        }
    }

    protected RMSManager getOrCreateRMSManager() {
        RMSManager manager = mDocManager.getRMSManager();
        if (manager == null) {
            manager = new RMSManager();
            mDocManager.setRMSManager(manager);
        }
        return manager;
    }

    /** The RMS watermark is drawn by the view's renderRmsWatermark, together with the app's own renderers. */
    protected boolean supportRms() {
        return false;
    }
}
