/*
 * Receives transfer progress for the item being synced and routes it to one of two row kinds.
 * Thumbnail rows get a percentage text and bar value built here; list rows are handed to
 * SyncProgressTask with the raw counts. Both paths post their update to the UI thread.
 */
package com.fx.uicontrol.filelist.imp;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.view.UICircleProgressBar;
import com.fx.util.res.FmResource;
import app.cloud.CloudProvider;

/**
 * Forwards cloud progress to the row captured at registration: a thumbnail holder (grid adapter)
 * or a list row holder (list adapter). The adapter argument is not kept.
 */
class SyncProgressListener implements CloudProvider.ProgressListener {
    final FmFileThumbAdapter.ThumbViewHolder holder;
    /**
     * Set only by the list constructor; the thumbnail constructor leaves it false.
     */
    final boolean isCurrent;
    final FmRecyclerFileAdapter.ViewHolder viewHolder;
    final UICircleProgressBar progressBar;

    SyncProgressListener(FmFileThumbAdapter fmFileThumbAdapter, FmFileThumbAdapter.ThumbViewHolder holder, UICircleProgressBar progressBar) {
        this.holder = holder;
        this.isCurrent = false;
        this.viewHolder = null;
        this.progressBar = progressBar;

    }

    SyncProgressListener(FmRecyclerFileListAdapter fmRecyclerFileListAdapter, boolean current, FmRecyclerFileAdapter.ViewHolder folderViewHolder, UICircleProgressBar proBar) {
        holder = null;
        isCurrent = current;
        viewHolder = folderViewHolder;
        progressBar = proBar;
    }

    @Override
    public void onProgress(long l, long l1) {
        // A null holder means the list constructor was used.
        if (holder == null) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new SyncProgressTask(this, l, l1));
            return;
        }
        try {
            // l over l1 as a whole percentage, e.g. 512 of 2048 gives 25 and the text "25% " plus
            // the synced label; an l1 of 0 throws, is caught and skips the update.
            long percnt = l * 100 / l1;
            int per = (int) percnt;
            String syncsFilesString = per + "% " + FmResource.getString(R.string.sync_status_synced);
            AppManager.getInstance().getMainHandler().runOnUiThread(new ProgressRunnable(this, syncsFilesString, percnt));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
