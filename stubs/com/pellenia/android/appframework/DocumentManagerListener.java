/* Stand-in for the scanning SDK's Java interface (the SDK can't be had). */
package com.pellenia.android.appframework;

public interface DocumentManagerListener {
    void onDocumentAdded(Document document);

    void onDocumentUpdated(Document document);

    void onDocumentRemoved(Document document);

    void onThumbnailGenerated(Document document);
}
