/* Stand-in for the scanning SDK's Java interface (the SDK can't be had). */
package com.pellenia.android.appframework;

public interface DocumentSessionEditListener {
    void onPageAdded(DocumentSession session, int page);

    void onDidMovePage(DocumentSession session, int from, int to);

    void onDidRemovePage(DocumentSession session, int page);

    void onDidReplacePage(DocumentSession session, int page);
}
