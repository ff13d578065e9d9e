/*
 * Opens a document in the background, either from a content Uri or from a URL with a cache setup.
 * It then unwraps RMS-protected files, loads any XFA data and records the page count. The
 * constructors choose the source and cache path, and init copies the password. execute does all
 * document work under the TaskThreadManager lock, and the getters read the results after it
 * finishes. Whenever mErr ends nonzero, the finally block deletes and nulls the document.
 */
package com.zaltero.sdk;

import android.net.Uri;

import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.rms.RMSManager;

class AsyncOpenDocTask extends Task {

    /**
     * Holds a private copy of the caller's password, or null when none was given.
     */
    private byte[] mPassword = null;
    /**
     * Set from AsyncManager during execute, so it is null until the task has run.
     */
    private String mCacheFilePath;
    private PDFDoc mDocument = null;
    private XFADoc mXFADoc = null;
    private boolean mIsDynamicXFA = false;
    private String mCachePath;
    /**
     * True only for the URL constructor; it selects the URL-based AsyncManager and the cached
     * reader for RMS wrappers.
     */
    private boolean mIsReadFromCache = false;
    private PDFViewCtrl.HttpRequestProperties mProperties;
    private boolean mIsUseDefaultCache = false;
    private boolean mIsDownloadAll = false;
    private Uri mUri;
    private String mUrl;
    private RMSManager rmsManager;

    /**
     * Counts XFA pages for dynamic XFA documents and PDF pages otherwise.
     */
    protected int mPageCount;
    protected int mPageIndex;

    // Only RMS version 1 reads the wrapped payload from the source; other versions get an empty reader.
    private UrlFileRead createUrlFileRead(int rmsVersion, int wrapperOffset)
    {
        if (rmsVersion == 1) {
            if (mIsReadFromCache) {
                UrlCacheFileRead urlCacheFileRead = new UrlCacheFileRead(mUrl, mCachePath, wrapperOffset,
                        mIsUseDefaultCache, mIsDownloadAll, mProperties, mDocManager);
                return urlCacheFileRead;
            }

            UrlFileRead urlFileRead = new UrlFileRead(mUri, mCachePath, wrapperOffset);
            return urlFileRead;
        }
        return new UrlFileRead();
    }
    /**
     * Opens from a content Uri; the given cache path is stored as is.
     */
    public AsyncOpenDocTask(DocManager docManager, Uri uri, byte[] password, String cachePath, CallBack callBack) {
        super(callBack);
        mUri = uri;
        mIsReadFromCache = false;

        init(docManager, password, cachePath);
    }

    public AsyncOpenDocTask(DocManager docManager, String url, byte[] password, PDFViewCtrl.CacheOption cachePath, PDFViewCtrl.HttpRequestProperties properties, CallBack callBack) {
        super(callBack);
        mUrl = url;
        mIsReadFromCache = true;
        mProperties = properties;

        // The default cache path stays in effect unless the cache option supplies a usable file
        // path.
        boolean useDefaultCache = true;
        String cache = SDKUtil.getInstance().getDefaultCachePath();
        boolean isDownloadAll = false;
        if (cachePath != null) {
            String sCache = cachePath.getCacheFile();
            if (sCache != null) {
                // Only a path longer than 4 characters after trimming counts: "/tmp/c" (6) is
                // used, while "abc" keeps the default path. The untrimmed string is the one
                // stored.
                if (sCache.trim().length() > 4) {
                    useDefaultCache = false;
                    cache = sCache;
                }
            }
            // The download-all flag is read even when the cache file is null or too short.
            isDownloadAll = cachePath.isDownloadAll();
        }
        mIsDownloadAll = isDownloadAll;
        mIsUseDefaultCache = useDefaultCache;
        init(docManager, password, cache);

    }

    private void init(DocManager docManager, byte[] password, String cachePath) {
        mDocManager = docManager;
        mCachePath = cachePath;
        if (password == null) {
            mPassword = null;
            return;
        }
        // Copying means later changes to the caller's array do not alter the password used by
        // load.
        mPassword = new byte[password.length];
        System.arraycopy(password, 0, mPassword, 0, password.length);
    }

    @Override
    protected void prepare() {
        return;
    }

    @Override
    protected void execute() {
        // Runs only from status 1; during the run status is 2, and it ends at 3 on success or -1
        // on failure.
        if (mStatus != 1)
            return;
        mStatus = 2;
        try {
            TaskThreadManager.getInstance().lock();
            // Releases any document still held before it is replaced.
            if (mDocument != null && !mDocument.isEmpty()) {
                mDocument.delete();
            }
            AsyncManager asyncManager ;
            if(mIsReadFromCache){
                asyncManager = new AsyncManager(mUrl, mPassword, mCachePath, 0, mIsUseDefaultCache,mIsDownloadAll,mProperties,mDocManager);
            }else{
                asyncManager =  new AsyncManager(mUri, mPassword, mCachePath);
            }
            mCacheFilePath = asyncManager.getCacheFilePath();
            mDocument = asyncManager.getDoc();
            mErr = asyncManager.getError();
            mIsDynamicXFA = false;
            // Error 11 is let through here so that the RMS step below can handle it; any other
            // nonzero error fails at once.
            if (mErr != 0 && mErr != 11) {
                mStatus = -1;
                return;
            }
            if (mDocument == null || mDocument.isEmpty()) {
                mStatus = -1;
                return;
            }

            // RMS handling applies only to non-CDRM documents that are wrappers or returned error
            // 11. Other documents go on to the XFA step unless error 11 remains.
            if (!isCDRM(mDocument)) {
                boolean isWrapper = mDocument.isWrapper();
                if (isWrapper || mErr == 11) {
                    // A type of -1 skips RMS handling, and a remaining error 11 then fails at the
                    // check after this block.
                    int rmsType = RMSManager.getRMSType(mDocument);
                    if (rmsType != -1)
                    {
                        rmsManager = getOrCreateRMSManager();
                        if (rmsManager != null) {
                            rmsManager.initialize(rmsType);
                            if (isWrapper) {

                                int wrapper = mDocument.getWrapperOffset();
                                UrlFileRead urlFileRead = createUrlFileRead(rmsManager.getRMSVersion(), wrapper);
                                // Replaces the wrapper with the document it contains. The reader
                                // comes from createUrlFileRead, so only RMS version 1 gets the
                                // payload source.
                                mDocument = rmsManager.getRealDoc(mDocument, null, null,urlFileRead);
                                if (mDocument == null || mDocument.isEmpty()) {
                                    mErr = 6;
                                    mStatus = -1;
                                    return;
                                }
                                // The unwrapped document has to be loaded with the password before
                                // pages can be read.
                                mErr = mDocument.load(mPassword);
                            }
                            if (mErr == 11) {
                                // If loading still gives error 11, the RMS security handler is
                                // installed and the load is tried again.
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

            // Catches an error 11 left on CDRM documents or on documents with no RMS type.
            if (mErr != 0) {
                mStatus = -1;
                return;
            }

            mXFADoc = mDocManager.loadXFA(mDocument);
            mIsDynamicXFA = mDocManager.isDynamicXFA(mXFADoc);

            // Dynamic XFA takes its page count and size limits from the XFA document instead of
            // the PDF.
            if (mIsDynamicXFA) {
                mPageCount = mXFADoc.getPageCount();
                mDocManager.calculateXFAMaxSizeEx(mXFADoc, 0, mPageCount);
            } else {
                mPageCount = mDocument.getPageCount();
                mDocManager.calculateMaxSizeEx(mDocument, mPageCount);
            }
            // A document with zero pages is a failure: it is deleted and reported as error 6.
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
        } finally {
            // Frees the document on every path that leaves an error, including exceptions, then
            // always releases the lock.
            if (mErr != 0) {
                if (mDocument != null) {
                    mDocument.delete();
                    mDocument = null;
                }
            }
            TaskThreadManager.getInstance().unlock();
        }
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    protected String getCacheFilePath() {
        return mCacheFilePath;
    }

    protected String getCachePath() {
        return mCachePath;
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

    @Override
    public String toString() {
        return "AsyncOpenDocumentTask";
    }
}
