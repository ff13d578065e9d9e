/*
 * Background task that recomputes a synced folder's progress text. It strips the root segments
 * from item.syncPath, splits the rest on '/', asks SyncFolderManager for a percentage and posts a
 * SyncNameSetter to the UI thread with text such as "40% " followed by the synced label.
 */
package com.fx.uicontrol.filelist.imp;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.util.res.FmResource;

class SyncNameLoader implements Runnable {
    final FileListItem item;
    final FmRecyclerFileAdapter.ViewHolder viewHolder;

    SyncNameLoader(FmRecyclerFileListAdapter adapter, FileListItem item, FmRecyclerFileAdapter.ViewHolder holder) {
        this.item = item;
        this.viewHolder = holder;
    }

    public void run() {
        String path = SyncFolderHelper.stripRootSegments(item.syncPath);
        String[] sync_path_array = path.split("/");
        final String status = SyncFolderManager.getInstance().getSyncProgress(sync_path_array)+"% "+ FmResource.getString(R.string.sync_status_synced);
        AppManager.getInstance().getMainHandler().runOnUiThread(new SyncNameSetter(this, status));
    }
}
