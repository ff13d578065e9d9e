/* Stand-in for the scanning SDK's Java interface (the SDK can't be had). */
package com.pellenia.android.appframework;

public interface DocumentSessionProgressListener {
    void onStartedAction(DocumentSession session, String message);

    void onUpdateProgress(DocumentSession session, int progress, int total);

    void onFinishedAction(DocumentSession session, Document document);

    void onCanceledAction(DocumentSession session);
}
