/* Stand-in for the scanning SDK's Java interface (the SDK can't be had): creates, finds and saves sessions. */
package com.lorronor.mobile.scanning;

import com.pellenia.android.appframework.Document;

public interface DocumentSessionManager {
    interface ProgressListener {
        void onStartedAction(DocumentSession session, String message);

        void onUpdateProgress(DocumentSession session, int progress, int total);

        void onFinishedAction(DocumentSession session, Document document);

        void onCanceledAction(DocumentSession session);
    }

    DocumentEditingSession createSession();

    DocumentEditingSession getEditingSession(DocumentSession session);

    DocumentSession getViewingSessionForDocument(Document document, ProgressListener listener);

    void saveSessionAsDocument(DocumentSession session, String name, Document.DocumentType type, ProgressListener listener);

    void cancelLoading(Document document);

    int getSessionId(DocumentSession session);

    DocumentSession getSessionForId(int id);
}
