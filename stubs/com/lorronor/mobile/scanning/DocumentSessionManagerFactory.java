/* Stand-in for the scanning SDK's Java class (the SDK can't be had): the session manager over
 * DefaultDocumentSession. Saved documents go to the SDK's data folder and into the DocumentManager. */
package com.lorronor.mobile.scanning;

import android.util.SparseArray;

import com.pellenia.android.appframework.Document;
import com.pellenia.android.appframework.DocumentManager;
import com.pellenia.android.appframework.ScanEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentSessionManagerFactory implements DocumentSessionManager {
    private static DocumentSessionManagerFactory instance;
    private final SparseArray<DocumentSession> sessions = new SparseArray<>();
    private final List<DefaultDocumentSession> loading = new ArrayList<>();
    private int nextId = 1;

    public static synchronized DocumentSessionManager getInstance() {
        if (instance == null) instance = new DocumentSessionManagerFactory();
        return instance;
    }

    @Override
    public DocumentEditingSession createSession() {
        return register(DefaultDocumentSession.createNewSession());
    }

    @Override
    public DocumentEditingSession getEditingSession(DocumentSession session) {
        DefaultDocumentSession source = (DefaultDocumentSession) session;
        DefaultDocumentSession editing = DefaultDocumentSession.createEditingSessionFrom(source);
        editing.setPages(source.getPages());
        return register(editing);
    }

    @Override
    public DocumentSession getViewingSessionForDocument(Document document, ProgressListener listener) {
        DefaultDocumentSession session = register(DefaultDocumentSession.createEditingSession());
        loading.add(session);
        session.loadDocument(document, listener);
        return session;
    }

    @Override
    public void saveSessionAsDocument(DocumentSession session, String name, Document.DocumentType type, final ProgressListener listener) {
        DefaultDocumentSession source = (DefaultDocumentSession) session;
        File folder = new File(ScanEngine.dataDir(), "documents");
        folder.mkdirs();
        ProgressListener adding = new ProgressListener() {
            @Override
            public void onStartedAction(DocumentSession s, String message) {
                if (listener != null) listener.onStartedAction(s, message);
            }

            @Override
            public void onUpdateProgress(DocumentSession s, int progress, int total) {
                if (listener != null) listener.onUpdateProgress(s, progress, total);
            }

            @Override
            public void onFinishedAction(DocumentSession s, Document document) {
                if (document != null) DocumentManager.get().addDocument(document);
                if (listener != null) listener.onFinishedAction(s, document);
            }

            @Override
            public void onCanceledAction(DocumentSession s) {
                if (listener != null) listener.onCanceledAction(s);
            }
        };
        if (type == Document.DocumentType.PDF) {
            source.saveAsPdf(new File(folder, name + ".pdf").getPath(), adding);
        } else {
            source.saveAsImages(new File(folder, name).getPath(), adding);
        }
    }

    @Override
    public void cancelLoading(Document document) {
        for (DefaultDocumentSession session : loading) {
            if (document != null && document.equals(session.getSourceDocument())) session.cancelLoading();
        }
        loading.clear();
    }

    @Override
    public synchronized int getSessionId(DocumentSession session) {
        register(session);
        return sessions.keyAt(sessions.indexOfValue(session));
    }

    @Override
    public synchronized DocumentSession getSessionForId(int id) {
        return sessions.get(id);
    }

    private synchronized <T extends DocumentSession> T register(T session) {
        if (sessions.indexOfValue(session) < 0) sessions.put(nextId++, session);
        return session;
    }
}
