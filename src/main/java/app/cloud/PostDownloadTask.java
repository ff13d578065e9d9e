/*
 * Acts on a saved file on the UI thread. Mode 0 shows it as a reduce result, mode 1 shares it, and
 * any other mode does nothing.
 */
package app.cloud;

import app.share2.ShareUtils;

import com.fx.app.AppManager;

class PostDownloadTask implements Runnable {
    final DownloadTask task;
    final String filePath;

    PostDownloadTask(DownloadTask downloadTask, String str) {
        this.task = downloadTask;
        this.filePath = str;
    }

    @Override
    public void run() {
        if (this.task.mode == 0) {
            this.task.panel.showReduceResult(this.filePath);
        } else if (this.task.mode == 1) {
            ShareUtils.shareFile(AppManager.getInstance().getContext(), this.filePath);
        }
    }
}
