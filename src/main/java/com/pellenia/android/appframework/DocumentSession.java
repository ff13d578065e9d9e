package com.pellenia.android.appframework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;

/** Document editing session.
 * This class is used to perform edit operations on a document. It provides functionality to:
 * <ul>
 *   <li>Load a document for edit</li>
 *   <li>Add a page</li>
 *   <li>Remove a page</li>
 *   <li>Replace a page</li>
 *   <li>Move a page</li>
 *   <li>Save the (edited) document</li>
 * </ul>
 * It allows defining listeners to monitor edit and progress changes. */
@Deprecated
public class DocumentSession implements Serializable {

    private static final String TAG = DocumentSession.class.getSimpleName();
    /**
     * Zero means the session is invalid. The field is zero until a factory assigns it and again
     * after destroy(). Every operation that calls ensureValid() throws while it is zero.
     */
    private int mSessionId;
    /** Document session key */
    @Deprecated
    public static final String EXTRA_DOCUMENT_SESSION = "com.pellenia.android.appframework.DocumentSession";

    /**
     * Transient, so both listeners are null after deserialization and their callbacks are skipped,
     * while mSessionId is kept.
     */
    private transient DocumentSessionEditListener editListener;
    private transient DocumentSessionProgressListener progressListener;

    /** Creates a new document session */
    private DocumentSession() {
        // Private. Sessions come only from the two factories, which assign the id after the
        // license check passes.
        if(!AppFrameworkSDK.isLicenseValid()) throw new RuntimeException("Invalid license!");
    }

    private void ensureValid() {
        if(!isValid()) throw new RuntimeException("Cannot perform action on invalid DocumentSession");
    }

    // native implementation

    @Deprecated
    public static DocumentSession createEditingSession() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.createEditingSession()");

        DocumentSession documentSession = new DocumentSession();
        // The id is set before createEditing_native(), so the session already counts as valid
        // during that call.
        documentSession.mSessionId = JniService.nextId();
        documentSession.createEditing_native();
        return documentSession;
    }

    @Deprecated
    public static DocumentSession createNewDocument() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.createNewDocument()");

        DocumentSession documentSession = new DocumentSession();
        // As in createEditingSession, the id is assigned before the native create call.
        documentSession.mSessionId = JniService.nextId();
        documentSession.createNew_native();
        return documentSession;
    }

    private void createEditing_native() { ScanEngine.createSession(this); }
    private void createNew_native() { ScanEngine.createSession(this); }

    private void destroyNativeObject() { ScanEngine.destroySession(this); }

    private BitmapWithMetadata getPageImage_native(int page) { return ScanEngine.pageImage(this, page); }
    private Bitmap getThumbnail_native(int page) { return ScanEngine.thumbnail(this, page); }
    private Document getEditedDocument_native() { return ScanEngine.editedDocument(this); }
    private boolean hasChanges_native() { return ScanEngine.hasChanges(this); }
    private void loadDocument_native(Document document) { ScanEngine.loadDocument(this, document); }
    private boolean isNewDocument_native() { return ScanEngine.isNewDocument(this); }
    private int pageCount_native() { return ScanEngine.sessionPageCount(this); }

    private void addPage_native(BitmapWithMetadata bitmap, CompressionParameter compressionParameter) { ScanEngine.addPage(this, bitmap, compressionParameter); }
    private void removePage_native(int page) { ScanEngine.removePage(this, page); }
    private void replacePage_native(int page, BitmapWithMetadata bitmap) { ScanEngine.replacePage(this, page, bitmap); }
    private void movePage_native(int fromPage, int toPage) { ScanEngine.movePage(this, fromPage, toPage); }

    private void saveAsPdf_native(String name) { ScanEngine.saveAsPdf(this, name); }
    private void saveAsImages_native(String name) { ScanEngine.saveAsImages(this, name); }

    // native callbacks

    private void jni_notifyFinished(final Document document) {
        // Called from native code. Finished, canceled and progress events are posted to the main
        // looper, whereas onStartedAction runs synchronously on the caller's thread.
        final DocumentSessionProgressListener listener = progressListener;
        if(listener != null) {
            // move callback onto UI thread to permit UI updates in the callback
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinishedAction(DocumentSession.this, document);
                }
            });
        }
    }

    private void jni_notifyCanceled() {
        final DocumentSessionProgressListener listener = progressListener;
        if(listener != null) {
            // move callback onto UI thread to permit UI updates in the callback
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCanceledAction(DocumentSession.this);
                }
            });
        }
    }

    private void jni_notifyProgress(final int progress, final int total) {
        final DocumentSessionProgressListener listener = progressListener;
        if(listener != null) {
            // move callback onto UI thread to permit UI updates in the callback
            new Handler( Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateProgress(DocumentSession.this, progress, total);
                }
            });
        }
    }

    // public interface

    /** Adds the given bitmap to the open document as a new page.
     *  @param bitmap A BitmapWithMetadata
     */
    public void addPage(BitmapWithMetadata bitmap) {
    	addPage(bitmap, null);
    }

    public void addPage(BitmapWithMetadata bitmap, CompressionParameter param) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.addPage(" + bitmap + ")");
        ensureValid();

        if (bitmap == null || bitmap.getBitmap() == null)
            throw new IllegalArgumentException("Bitmap must not be null!");
        // A null parameter is replaced by a default CompressionParameter, which is how the
        // one-argument overload behaves.
        if (param == null)
        	param = new CompressionParameter();
        addPage_native(bitmap, param);
        if(editListener != null) {
        	// The new page is last, so its index is count minus one. For example, 3 pages after
        	// the add gives index 2.
        	editListener.onPageAdded(this, pageCount_native() - 1); /* zero index */
        }
    }

    /**
     * Synchronized and idempotent. A second call sees id 0 and does nothing, and afterwards every
     * method that calls ensureValid() throws.
     */
    public synchronized void destroy() {
    	if(isValid()) {
    		destroyNativeObject();
	        mSessionId = 0;
    	}
    }

    /** Returns the edited document
     *  @return The edited document
     */
    public Document getEditedDocument() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.getEditedDocument()");
        ensureValid();

        return getEditedDocument_native();
    }

    /** Returns the bitmap of the given page.
     * @param pageIndex The zero indexed page index of the image to request
     * @return The image of the given page
     */
    public BitmapWithMetadata getImageForPage(final int pageIndex) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.getImageForPage(" + pageIndex + ")");
        ensureValid();

        return getPageImage_native(pageIndex);
    }

    /** Returns the page count of the document.
     * @return The page count of the document
     */
    public int getPageCount() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.getPageCount()");
        ensureValid();

        return pageCount_native();
    }

    /** Returns the thumbnail of the given page.
     * @param index The zero indexed page index to get the thumbnail
     * @return The thumbnail of the page
     */
    public Bitmap getThumbnailForPage(final int index) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.getThumbnailForPage(" + index + ")");
        ensureValid();

        return getThumbnail_native(index);
    }

    /** Indicates if the current document object in this DocumentSession has been edited without saving the changes. */
    public boolean hasChanges() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.hasChanges()");
        ensureValid();

        return hasChanges_native();
    }

    /** Indicates wether this document is a newly created document. */
    public boolean isNewDocument() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.isNewDocument()");
        ensureValid();

        return isNewDocument_native();
    }

    public boolean isValid() {
    	return mSessionId != 0;
    }

    /** Loads the document to be edited.
     * The progress listener is notified that the action started.
     * @param document The document to be loaded
     */
    @Deprecated
    public void loadDocument(Document document) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.loadDocument(" + document + ")");
        ensureValid();

        if( progressListener != null ) {
            // onStartedAction fires before the native load starts. The label passed to it is the
            // document name.
            progressListener.onStartedAction(this, document.getDocumentName());
        }

        loadDocument_native(document);
    }

    /** Moves the given page from fromIndex to toIndex and notifies the edit listener.
     * @param fromIndex The current zero indexed page index of the page to move
     * @param toIndex The target zero indexed page index which the current page should be moved to
     */
    public void movePage(int fromIndex, int toIndex) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.movePage(" + fromIndex + "," + toIndex + ")");
        ensureValid();

        movePage_native(fromIndex, toIndex);
        if(editListener != null) {
            // The listener is notified only after the native move returns, with the indices as
            // passed. No range check happens in this class.
            editListener.onDidMovePage(this, fromIndex, toIndex);
        }
    }

    /** Removes the given page from the active document and notifies the edit listener.
     * @param pageIndex The zero indexed page index of the page to remove
     */
    public void removePage(int pageIndex) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.removePage(" + pageIndex + ")");
        ensureValid();

        removePage_native(pageIndex);
        if(editListener != null) {
            editListener.onDidRemovePage(this, pageIndex);
        }
    }

    /** Replaces the page image with the given Bitmap and notifies the edit listener.
     * @param pageIndex The zero indexed page index to be replaced
     * @param bitmap The new page image
     */
    public void replacePage(int pageIndex, BitmapWithMetadata bitmap) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.replacePage(" + pageIndex + ",bitmap)");
        ensureValid();

        // Null bitmaps are rejected before native code is called, just as in addPage.
        if (bitmap == null || bitmap.getBitmap() == null)
            throw new IllegalArgumentException("Bitmap must not be null!");
        replacePage_native(pageIndex, bitmap);
        if(editListener != null) {
        	editListener.onDidReplacePage(this, pageIndex); /* zero index */
        }
    }

    /** Saves the document in the editing session as images.
     * @param fileName The destination file name
     */
    @Deprecated
    public void saveAsImages(final String fileName) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.saveAsImages(" + fileName + ")");
        ensureValid();

        if(progressListener != null) {
            // The destination file name serves as the label of the started action.
            progressListener.onStartedAction(this, fileName);
        }

        saveAsImages_native(fileName);
    }

    /** Saves the document in the editing session as a PDF file.
     * @param fileName The destination file name
     */
    @Deprecated
    public void saveAsPdf(final String fileName) {
        if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.saveAsPdf(" + fileName + ")");
        ensureValid();

        if(progressListener != null) {
            progressListener.onStartedAction(this, fileName);
        }

        saveAsPdf_native(fileName);
    }

    /** Sets the edit listener.
     * @param editListener The edit listener
     */
    public void setEditListener(DocumentSessionEditListener editListener) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.setEditListener(" + editListener + ")");

        // The listener setters skip ensureValid(), so they also work on a destroyed session.
        this.editListener = editListener;
    }

    /** Sets the progress listener.
     * @param progressListener The progress listener
     */
    public void setProgressListener(DocumentSessionProgressListener progressListener) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentSession.setProgressListener(" + progressListener + ")");

        this.progressListener = progressListener;
    }
}
