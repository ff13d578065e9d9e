/*
 * Run through runInBackground by the thumbnail adapter, computes a synced percentage for the
 * item's path off the UI thread and posts the resulting text back through StatusRunnable. The
 * adapter argument is not kept.
 */
package com.fx.uicontrol.filelist.imp;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.util.res.FmResource;

class SyncStatusTask implements Runnable {

    final FileListItem item;
    final FmFileThumbAdapter.ThumbViewHolder holder;

    SyncStatusTask(FmFileThumbAdapter fmFileThumbAdapter, FileListItem item1, FmFileThumbAdapter.ThumbViewHolder holder) {
        this.item = item1;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The path, with its root segments stripped, is split on "/" and handed to
        // SyncFolderManager as segments.
        String syncItemPath = SyncFolderHelper.stripRootSegments(item.syncPath);
        String[] ss = syncItemPath.split("/");
        String syncsFilesString = SyncFolderManager.getInstance().getSyncProgress(ss) + "% " + FmResource.getString(R.string.sync_status_synced);
        AppManager.getInstance().getMainHandler().runOnUiThread(new StatusRunnable(this, syncsFilesString));
    }
}
