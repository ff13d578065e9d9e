package com.pellenia.android.appframework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Singleton instance that allows to invoke document specific actions. */
public class DocumentManager {
    private static final String TAG = DocumentManager.class.getSimpleName();

    /**
     * Created lazily by get() and never reset in this class.
     */
    private static DocumentManager instance;

    private int mNativeId;

    /**
     * Every entry gets the add, remove, update and thumbnail callbacks. add() does not check for
     * duplicates, so a listener added twice receives each callback twice.
     */
    private ArrayList<DocumentManagerListener> listeners = new ArrayList<DocumentManagerListener>();
    /**
     * The listener most recently passed to setDocumentManagerListener. It is also held in
     * listeners, and this field allows it to be swapped out later.
     */
    private DocumentManagerListener listener;

    /** Creates a new document manager */
    private DocumentManager() {
        if(!AppFrameworkSDK.isLicenseValid()) throw new RuntimeException("Invalid license!");

        this.mNativeId = JniService.nextId();

        // Native initialization runs once, inside the singleton constructor.
        init_native();
    }

    // native implementation

    private void init_native() { }
    private List<Document> getDocument_native() { return ScanEngine.documents(); }
    private void addDocument_native(Document document) { ScanEngine.addDocument(document); }
    private void deleteDocument_native(Document document) { ScanEngine.deleteDocument(document); }
    private void renameDocument_native(Document document, String name) { ScanEngine.renameDocument(document, name); }
    private Document findDocument_native(String documentName) { return ScanEngine.findDocument(documentName); }

    // native callbacks

    private void jni_DoneGeneratingThumbnail(final Document document) {
        for(final DocumentManagerListener listener : listeners) {
            new Handler( Looper.getMainLooper()).post( new Runnable() {
                @Override
                public void run() {
                    listener.onThumbnailGenerated(document);
                }
            });
        }
    }

    // public interface

    /** Returns the singleton instance
     * @return The singleton instance of this manager
     */
    public static DocumentManager get() {
        if(instance == null) {
            instance = new DocumentManager();
        }

        return instance;
    }

    /**
     * Adds a new document to this manager and notifies the listeners.
     * @param document The document to add
     */
    public void addDocument(Document document) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentManager.addDocument(" + document + ")");

        // an existing document of the same name but another type is deleted first
        Document oldDoc = findDocument(document.getDocumentName());
        if (oldDoc != null) {
            // If the old document has the same name and the same type, it is not deleted here. If
            // the type differs, onDocumentRemoved fires for the old document before
            // onDocumentAdded fires for the new one.
            if (oldDoc.getDocumentType() != document.getDocumentType())
                deleteDocument(oldDoc);
        }
        // perform actual add
        addDocument_native(document);

        // inform managed listeners after successful native add
        for(DocumentManagerListener documentManagerListener : listeners) {
            // Unlike the thumbnail callback, these calls run synchronously on the caller's thread.
            documentManagerListener.onDocumentAdded(document);
        }
    }

    /** Adds a DocumentManagerListener to this DocumentManager
     * @param documentManagerListener The DocumentManagerListener to add
     */
    public void addDocumentManagerListener(DocumentManagerListener documentManagerListener) {
        listeners.add(documentManagerListener);
    }

    /**
     * Removes an existing document from the manager.
     * @param document The document to remove
     */
    public void deleteDocument(Document document) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentManager.deleteDocument(" + document + ")");

        // A null document is ignored, and no listener is notified.
        if (document != null) {
            // perform actual deletion
            deleteDocument_native(document);
            // inform managed listeners after successful native change
            for(DocumentManagerListener documentManagerListener : listeners) {
                documentManagerListener.onDocumentRemoved(document);
            }
        }
    }

    /** Returns the list of all stored document objects.
     * @return A list of all stored documents
     */
    public List<Document> documents() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentManager.documents()");

        return getDocument_native();
    }

    /** Retrieves the Document with the given name from the DocumentManager.
     * @param documentName Name of the searched Document
     * @return The Document if it could be found, null otherwise
     */
    public Document findDocument(final String documentName) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentManager.findDocument(" + documentName + ")");

        // Returns null when no stored document has that name.
        return findDocument_native(documentName);
    }

    /** Removes a DocumentManagerListener from this DocumentManager
     * @param documentManagerListener The DocumentManagerListener to remove
     */
    public void removeDocumentManagerListener(DocumentManagerListener documentManagerListener) {
        // ArrayList.remove(Object) removes only the first matching entry.
        listeners.remove(documentManagerListener);
    }

    /**
     * Renames the given document and notifies the listeners.
     * @param document The document to rename
     * @param newDocumentName The new document name
     */
    public void renameDocument(Document document, String newDocumentName) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentManager.renameDocument(" + document + ", " + newDocumentName + ")");

        // perform actual rename
        renameDocument_native(document, newDocumentName);
        // inform managed listeners after successful native change
        for(DocumentManagerListener documentManagerListener : listeners) {
            documentManagerListener.onDocumentUpdated(document);
        }
    }

    /** Sets a DocumentManagerListener, replacing the one previously set by this method. setDocumentManagerListener(null) removes the previously set DocumentManagerListener.
     * @param documentManagerListener The DocumentManagerListener to set
     */
    public void setDocumentManagerListener(DocumentManagerListener documentManagerListener) {
        // The previous listener is removed before the new one is stored, so passing null only
        // removes it. Listeners added through addDocumentManagerListener are not touched.
        if(this.listener != null) {
            removeDocumentManagerListener(this.listener);
        }
        this.listener = documentManagerListener;
        if(documentManagerListener != null) {
            addDocumentManagerListener(documentManagerListener);
        }
    }
}
