/*
 * Posted through the main handler when a download started from the reader content view ends. It
 * removes the progress view from that content view and clears the manager's download fields, and
 * on success it opens the saved file.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;

class ContentFrameDismissTask implements Runnable {
    final ContentFrameDownloadCallback callback;
    final boolean success;

    ContentFrameDismissTask(ContentFrameDownloadCallback out, boolean flag) {
        this.callback = out;
        this.success = flag;
    }

    public void run() {
        // If either field is already null, the download is no longer tracked and nothing is done.
        if (callback.manager.downloadView != null && callback.manager.downloader != null) {
            if (!this.success) {
                AppManager.getInstance().getReadManager().getReaderUi().getMainFrame().
                        getContentView().removeView(callback.manager.downloadView);
                callback.manager.downloadView = null;
                callback.manager.downloader = null;
            } else {
                AppManager.getInstance().getReadManager().getReaderUi().getMainFrame().
                        getContentView().removeView(callback.manager.downloadView);
                callback.manager.downloadView = null;
                // The file is opened before downloader is cleared, using the same savePath that
                // downloadAndOpen gave to the callback.
                callback.manager.openFileLink(callback.filePath);
                callback.manager.downloader = null;
            }
        }

    }
}
