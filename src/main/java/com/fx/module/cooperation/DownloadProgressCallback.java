/*
 * Receives download progress and posts each update through the main handler's runOnUiThread, so
 * the progress bar changes on the UI thread.
 */
package com.fx.module.cooperation;

import com.fx.app.AppManager;

class DownloadProgressCallback implements ReviewManager.ProgressListener
{
    final DownloadTask task;

    DownloadProgressCallback(DownloadTask task)
    {
        this.task = task;
    }

    @Override
    public void onProgress(float current, float total)
    {
        // Once the download dialog is closed, updates are dropped and nothing is posted for a bar
        // no longer shown.
        if (!task.listener.module.moreDialog.isShowing())
            return;

        AppManager.getInstance().getMainHandler().runOnUiThread(new DownloadProgressRunnable(this, current, total));
    }
}
