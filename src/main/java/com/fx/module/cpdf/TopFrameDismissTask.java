/*
 * Posted through the main handler when a download started while the current index was 1 ends. It
 * removes the progress view from the UI layout root, clears the manager's download fields, and on
 * success opens the saved file.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;

class TopFrameDismissTask implements Runnable {
    final TopFrameDownloadCallback callback;
    final boolean success;

    TopFrameDismissTask(TopFrameDownloadCallback outer, boolean flag) {
        this.callback = outer;
        this.success = flag;
    }

    public void run() {
        // If either field is already null, the download is no longer tracked and nothing is done.
        if (callback.manager.downloadView != null && callback.manager.downloader != null) {
            if (!this.success) {
                AppManager.getInstance().getUiLayout().getRootView().removeView(callback.manager.downloadView);
                callback.manager.downloadView = null;
                callback.manager.downloader = null;
            } else {
                AppManager.getInstance().getUiLayout().getRootView().removeView(callback.manager.downloadView);
                callback.manager.downloadView = null;
                // The file is opened before downloader is cleared, using the path given to the
                // callback.
                callback.manager.openFileLink(callback.filePath);
                callback.manager.downloader = null;
            }
        }

    }
}
