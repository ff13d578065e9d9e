/* Stand-in for the scanning SDK's Java interface (the SDK can't be had): a session that edits a document's pages. */
package com.lorronor.mobile.scanning;

import com.pellenia.android.appframework.BitmapWithMetadata;
import com.pellenia.android.appframework.CompressionParameter;

public interface DocumentEditingSession extends DocumentSession {
    interface EditListener {
        void onPageAdded(DocumentEditingSession session, int page);

        void onDidMovePage(DocumentEditingSession session, int from, int to);

        void onDidRemovePage(DocumentEditingSession session, int page);

        void onDidReplacePage(DocumentEditingSession session, int page);
    }

    void addPage(BitmapWithMetadata bitmapWithMetadata);

    void addPage(BitmapWithMetadata bitmapWithMetadata, CompressionParameter compressionParameter);

    void movePage(int from, int to);

    void removePage(int index);

    void replacePage(int index, BitmapWithMetadata bitmapWithMetadata);

    boolean hasChanges();

    boolean isNewDocument();

    void setEditListener(EditListener editListener);
}
