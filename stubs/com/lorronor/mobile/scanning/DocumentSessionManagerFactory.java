/* Stand-in for the scanning SDK's Java class (the SDK can't be had): the session manager over
 * DefaultDocumentSession. Saved documents go to the SDK's data folder; the callers add them to the DocumentManager. */
package com.lorronor.mobile.scanning;

import android.util.SparseArray;

import com.pellenia.android.appframework.Document;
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
    public void saveSessionAsDocument(DocumentSession session, String name, Document.DocumentType type, ProgressListener listener) {
        DefaultDocumentSession source = (DefaultDocumentSession) session;
        File folder = new File(ScanEngine.dataDir(), "documents");
        folder.mkdirs();
        if (type == Document.DocumentType.PDF) {
            source.saveAsPdf(new File(folder, name + ".pdf").getPath(), listener);
        } else {
            source.saveAsImages(new File(folder, name).getPath(), listener);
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
