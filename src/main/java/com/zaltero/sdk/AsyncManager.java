package com.zaltero.sdk;

import android.net.Uri;

import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Opens a remote document on the task thread: a reader fetches the byte ranges the engine asks for
 * (straight from the Uri, or through a cache file for a URL) and the document loads from it.
 */
class AsyncManager {
    private PDFDoc mDoc;
    private int mError = 0;
    private String mCacheFilePath;

    AsyncManager(Uri uri, byte[] password, String cachePath) {
        UrlFileRead reader = new UrlFileRead(uri, cachePath);
        mCacheFilePath = reader.getCacheFilePath();
        load(reader, password);
    }

    AsyncManager(String url, byte[] password, String cachePath, int fileSize, boolean useDefaultCache,
                 boolean downloadAll, PDFViewCtrl.HttpRequestProperties properties, DocManager docManager) {
        UrlCacheFileRead reader = new UrlCacheFileRead(url, cachePath, fileSize, useDefaultCache, downloadAll, properties, docManager);
        mCacheFilePath = reader.getCacheFilePath();
        load(reader, password);
    }

    private void load(UrlFileRead reader, byte[] password) {
        if (reader.getSize() <= 0) {
            mError = 6;
            return;
        }
        try {
            mDoc = new PDFDoc(reader, true);
            Progressive progressive = mDoc.startLoad(password, true, null);
            int state = progressive == null ? 2 : 1;
            while (state == 1)
                state = progressive.resume();
            mError = state == 2 ? 0 : 6;
        } catch (PDFException e) {
            mError = e.getLastError();
        }
    }

    String getCacheFilePath() {
        return mCacheFilePath;
    }

    PDFDoc getDoc() {
        return mDoc;
    }

    int getError() {
        return mError;
    }
}
