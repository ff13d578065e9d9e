/*
 * Java side of a document-editing session whose pages live in ScanEngine. Every operation forwards
 * to a static ScanEngine call that receives this session. A map from page index to a SoftReference
 * of the page bitmap acts as a cache that the garbage collector may clear. Sessions are only built
 * through newSession, so the license is checked and the cache exists before any native create
 * call. Long actions store a progress listener and start native work, and native reports back
 * through the jni_notify methods, which post to the main looper. Page edits keep the cache indices
 * in step with the native page order before telling the edit listener.
 */
package com.lorronor.mobile.scanning;

import com.pellenia.android.appframework.ScanEngine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pellenia.android.appframework.BitmapWithMetadata;
import com.pellenia.android.appframework.CompressionParameter;
import com.pellenia.android.appframework.Document;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
class DefaultDocumentSession implements DocumentEditingSession {

    private LinkedNativeObject linkedNativeObject;

    private transient DocumentSessionManager.ProgressListener progressListener;
    private transient EditListener editListener;

    /**
     * Cleared references are treated as cache misses. getImageForPage then fetches the page again
     * from native.
     */
    private transient Map<Integer, Reference<BitmapWithMetadata>> pages;

    private static final String tag = DefaultDocumentSession.class.getSimpleName();

    private DefaultDocumentSession() {
        this.linkedNativeObject = new LinkedNativeObject();
        // The license check runs after the native link object is created. Without a valid or demo
        // license, no session object is returned.
        if (!(Library.licenseValidOrDemo())) {
            throw new RuntimeException("Invalid license!");
        }
    }

    /**
     * Every factory goes through this method, so pages is always a non-null empty map when native
     * creation starts.
     */
    private static DefaultDocumentSession newSession() {
        DefaultDocumentSession session = new DefaultDocumentSession();
        session.pages = new HashMap<>();
        return session;
    }

    public static DefaultDocumentSession createNewSession() {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "createNewSession()");
        }
        DefaultDocumentSession session = newSession();
        session.createNew_native();
        return session;
    }

    /*package*/ static DefaultDocumentSession createEditingSessionFrom(DefaultDocumentSession session) {
        // The new session starts with its own empty cache. Cached bitmaps from the source session
        // are not carried over.
        DefaultDocumentSession editingSession = newSession();
        editingSession.createEditingSession_native(session);
        return editingSession;
    }

    public static DefaultDocumentSession createEditingSession() {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "createEditingSession()");
        }
        DefaultDocumentSession session = newSession();
        session.createEditing_native();
        return session;
    }

    public void loadDocument(Document sourceDocument, DocumentSessionManager.ProgressListener progressListener) {
        // The listener is stored before native work starts, because the jni_notify callbacks read
        // this field. A later load or save replaces it, and callbacks still pending then reach the
        // newer listener. With a non-null listener, a null sourceDocument fails on getDocumentName
        // before any native call.
        this.progressListener = progressListener;

        if (progressListener != null) {
            progressListener.onStartedAction(this, sourceDocument.getDocumentName());
        }
        loadDocument_native(sourceDocument);
    }

    public void saveAsPdf(final String filePath, DocumentSessionManager.ProgressListener progressListener) {
        // Follows the same listener rules as loadDocument; the file path is what onStartedAction
        // reports.
        this.progressListener = progressListener;

        if (progressListener != null) {
            progressListener.onStartedAction(this, filePath);
        }
        saveAsPdf_native(filePath);
    }

    void setPages(Map<Integer, Reference<BitmapWithMetadata>> src) {
        // The given map becomes the cache itself, so later edits change the caller's map too.
        this.pages = src;
    }

    @Override
    public void addPage(BitmapWithMetadata bitmapWithMetadata) {
        addPage(bitmapWithMetadata, null);
    }

    @Override
    public void addPage(final BitmapWithMetadata bitmapWithMetadata, CompressionParameter compressionParameter) {
        if (bitmapWithMetadata == null || bitmapWithMetadata.getBitmap() == null) {
            throw new IllegalArgumentException("Bitmap must not be null!");
        }
        // A null parameter is replaced by a default CompressionParameter before the native call.
        CompressionParameter finalCompressionParameter = compressionParameter == null ? new CompressionParameter() : compressionParameter;
        addPage_native(bitmapWithMetadata, finalCompressionParameter);

        // the page just added is the last one
        int pageIndex = pageCount_native() - 1;
        // The index comes from the page count after adding. For example, 3 existing pages give a
        // count of 4, and the new page is cached at index 3.
        pages.put(pageIndex, new SoftReference<>(bitmapWithMetadata));

        if (this.editListener != null) {
            editListener.onPageAdded(this, pageIndex);
        }
    }

    public void saveAsImages(final String filePath, DocumentSessionManager.ProgressListener listener) {
        // Same listener rules as loadDocument, reporting the output path at start.
        this.progressListener = listener;

        if (this.progressListener != null) {
            this.progressListener.onStartedAction(this, filePath);
        }
        saveAsImages_native(filePath);
    }

    void cancelLoading() {
        cancelLoading_native();
    }

    Map<Integer, Reference<BitmapWithMetadata>> getPages() {
        return this.pages;
    }

    @Override
    public BitmapWithMetadata getImageForPage(int index) {
        BitmapWithMetadata bitmapWithMetadata = null;
        // A hit needs both a map entry and an uncleared reference. Otherwise the page is fetched
        // from native and cached again. A null native result is cached too, but it reads as a miss
        // on the next call.
        if (this.pages.containsKey(index)) {
            bitmapWithMetadata = this.pages.get(index).get();
        }
        if (bitmapWithMetadata == null) {
            bitmapWithMetadata = getPageImage_native(index);
            this.pages.put(index, new SoftReference<>(bitmapWithMetadata));
        }
        return bitmapWithMetadata;
    }

    @Override
    public int getPageCount() {
        return pageCount_native();
    }

    @Override
    public Document getSourceDocument() {
        return getEditedDocument_native();
    }

    @Override
    public Bitmap getThumbnailForPage(int index) {
        return getThumbnail_native(index);
    }

    @Override
    public boolean hasChanges() {
        return hasChanges_native();
    }

    @Override
    public boolean isNewDocument() {
        return isNewDocument_native();
    }

    @Override
    public void movePage(int from, int to) {
        movePage_native(from, to);

        // Remapping goes into a fresh map so no entry is overwritten during iteration. For
        // example, moving from 1 to 3 maps key 1 to 3, key 2 to 1 and key 3 to 2. Moving from 3 to
        // 1 maps key 3 to 1, key 1 to 2 and key 2 to 3. Keys outside the range keep their index.
        Map<Integer, Reference<BitmapWithMetadata>> moved = new HashMap<>();
        for (Map.Entry<Integer, Reference<BitmapWithMetadata>> e : pages.entrySet()) {
            int i = e.getKey();
            int j = i == from ? to : (from < to && i > from && i <= to) ? i - 1 : (to < from && i >= to && i < from) ? i + 1 : i;
            moved.put(j, e.getValue());
        }
        pages.clear();
        pages.putAll(moved);

        if (editListener != null) {
            editListener.onDidMovePage(this, from, to);
        }
    }

    @Override
    public void removePage(int index) {
        removePage_native(index);

        // The removed page's entry is dropped and every higher key moves down by one. For example,
        // removing 1 from keys {0,1,2,3} leaves old 2 at 1 and old 3 at 2.
        pages.remove(index);
        Map<Integer, Reference<BitmapWithMetadata>> shifted = new HashMap<>();
        for (Map.Entry<Integer, Reference<BitmapWithMetadata>> e : pages.entrySet()) {
            shifted.put(e.getKey() > index ? e.getKey() - 1 : e.getKey(), e.getValue());
        }
        pages.clear();
        pages.putAll(shifted);

        if (editListener != null) {
            editListener.onDidRemovePage(this, index);
        }
    }

    @Override
    public void replacePage(int index, BitmapWithMetadata bitmapWithMetadata) {
        if (bitmapWithMetadata == null || bitmapWithMetadata.getBitmap() == null) {
            throw new IllegalArgumentException("Bitmap must not be null!");
        }
        replacePage_native(index, bitmapWithMetadata);

        // The cache entry is overwritten with the new bitmap, so getImageForPage returns it
        // without asking native again.
        pages.put(index, new SoftReference<>(bitmapWithMetadata));

        if (editListener != null) {
            editListener.onDidReplacePage(this, index);
        }
    }

    @Override
    public void setEditListener(EditListener editListener) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "DocumentEditingSession.setEditListener(" + editListener + ")");
        }
        // Passing null clears the listener. Every edit method checks for null before calling it.
        this.editListener = editListener;
    }

    private void createNew_native() { ScanEngine.createSession(this); }

    private void loadDocument_native(Document sourceDocument) { ScanEngine.loadDocument(this, sourceDocument); }

    private void addPage_native(BitmapWithMetadata image, CompressionParameter pdfCompressionParameter) { ScanEngine.addPage(this, image, pdfCompressionParameter); }

    private void saveAsPdf_native(String outputPath) { ScanEngine.saveAsPdf(this, outputPath); }

    private void saveAsImages_native(String outputPath) { ScanEngine.saveAsImages(this, outputPath); }

    private void createEditingSession_native(DefaultDocumentSession session) { ScanEngine.createSessionFrom(this, session); }

    private void createEditing_native() { ScanEngine.createSession(this); }

    private void cancelLoading_native() { ScanEngine.cancelLoading(this); }

    /**
     * addPage relies on this count to find the index of the page it just added.
     */
    private int pageCount_native() { return ScanEngine.sessionPageCount(this); }

    private BitmapWithMetadata getPageImage_native(int pageIndex) { return ScanEngine.pageImage(this, pageIndex); }

    private Document getEditedDocument_native() { return ScanEngine.editedDocument(this); }

    private Bitmap getThumbnail_native(int pageIndex) { return ScanEngine.thumbnail(this, pageIndex); }

    private boolean hasChanges_native() { return ScanEngine.hasChanges(this); }

    private boolean isNewDocument_native() { return ScanEngine.isNewDocument(this); }

    private void movePage_native(int from, int to) { ScanEngine.movePage(this, from, to); }

    private void removePage_native(int index) { ScanEngine.removePage(this, index); }

    private void replacePage_native(int index, BitmapWithMetadata image) { ScanEngine.replacePage(this, index, image); }

    /**
     * Callbacks invoked from native code.
     */
    private void jni_notifyProgress(final int progress, final int max) {
        // Called from native, possibly on a worker thread, so delivery is posted to the main
        // looper. The listener is captured before the post, so the call goes to the listener that
        // was set when native reported it.
        final DocumentSessionManager.ProgressListener listener = progressListener;
        // The callback is skipped when no progress listener is stored at the time native reports.
        if (listener != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateProgress(DefaultDocumentSession.this, progress, max);
                }
            });
        }
    }

    private void jni_notifyFinished(final Document document) {
        // Uses the same main-looper posting as jni_notifyProgress. The Document reported by native
        // goes to onFinishedAction unchanged.
        final DocumentSessionManager.ProgressListener listener = progressListener;
        if (listener != null) {

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinishedAction(DefaultDocumentSession.this, document);
                }
            });
        }
    }

    private void jni_notifyCanceled() {
        // Uses the same posting as the other callbacks, delivering only the session to
        // onCanceledAction.
        final DocumentSessionManager.ProgressListener listener = progressListener;
        if (listener != null) {

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCanceledAction(DefaultDocumentSession.this);
                }
            });
        }
    }
}
