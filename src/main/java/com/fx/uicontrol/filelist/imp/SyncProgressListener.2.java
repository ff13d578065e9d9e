package com.fx.uicontrol.filelist.imp;

import app.cloud.CloudProvider;
import com.fx.app.AppManager;
import com.fx.uicontrol.view.UICircleProgressBar;

/**
 * Forwards cloud progress to the row's holder and progress bar captured at bind.
 */
class SyncProgressListener implements CloudProvider.ProgressListener {
    final boolean isCurrent;
    final FmRecyclerFileAdapter.ViewHolder viewHolder;
    final UICircleProgressBar progressBar;

    SyncProgressListener(FmRecyclerFileListAdapter fmRecyclerFileListAdapter, boolean current, FmRecyclerFileAdapter.ViewHolder folderViewHolder, UICircleProgressBar proBar) {
        isCurrent = current;
        viewHolder = folderViewHolder;
        progressBar = proBar;
    }

    @Override
    public void onProgress(long done, long total) {
        // Reposted because the task writes to views.
        AppManager.getInstance().getMainHandler().runOnUiThread(new SyncProgressTask(this, done, total));
    }
}
