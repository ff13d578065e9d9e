/*
 * Runs on the UI thread after a download ends. It removes the download overlay from the content
 * view, clears the manager's overlay and downloader references, and opens the downloaded file when
 * the download succeeded.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;

class RemoveViewRunnable implements Runnable {
    final DownloadCallback downloadCallback;
    final boolean success;

    RemoveViewRunnable(DownloadCallback downloadcallback, boolean success) {
        this.downloadCallback = downloadcallback;
        this.success = success;
    }

    @Override
    public void run() {
        // If either reference is already null, for example after the document-closed listener
        // cleared the overlay, nothing happens and even a successful download is not opened.
        if (downloadCallback.updateChoiceCallback.manager.overlayView != null
                && downloadCallback.updateChoiceCallback.manager.downloader != null) {
            AppManager.getInstance().getReadManager().getUiManager().getMainFrame().getContentView()
                    .removeView(downloadCallback.updateChoiceCallback.manager.overlayView);
            downloadCallback.updateChoiceCallback.manager.overlayView = null;
            downloadCallback.updateChoiceCallback.manager.downloader = null;

            if (success) {
                downloadCallback.updateChoiceCallback.manager.openFile(downloadCallback.filePath);
            }
        }
    }
}
