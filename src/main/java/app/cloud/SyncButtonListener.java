/*
 * Handles Sync on the sync-parent-folder dialog. For each selected folder, it removes every sync
 * entry at or below that folder's sync path and deletes each removed entry's top-level local copy.
 * It then moves the selected items into pending and shows the sync dialog.
 */
package app.cloud;

import android.view.View;

import app.document.FileUtils2;
import app.document.StoragePaths;

import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.filelist.imp.FileListItem;

import java.io.File;
import java.util.List;

class SyncButtonListener implements View.OnClickListener {
    final DeleteDialogTask dialogTask;

    SyncButtonListener(DeleteDialogTask deleteDialogTask) {
        this.dialogTask = deleteDialogTask;
    }

    @Override
    public void onClick(View view) {
        // All sync entries are fetched once, before any of them are removed.
        List<SyncItem> syncItems = SyncFolderManager.getInstance().getSyncItems(null);
        for (FileListItem fileListItem : (List<FileListItem>) this.dialogTask.resultListener.task.selected) {
            for (SyncItem syncItem : syncItems) {
                // This test catches the selected folder's own entry and every entry whose
                // remote path lies beneath it, matching only at a path-separator boundary.
                String remotePath = SyncFolderHelper.getRemotePath(syncItem);
                // Example: syncPath /Docs gives /Docs/, so /Docs and /Docs/A match while /DocsOld
                // does not; a syncPath already ending in / is used unchanged.
                String parentPath = fileListItem.syncPath.endsWith("/") ? fileListItem.syncPath : fileListItem.syncPath + "/";
                if (remotePath.equals(fileListItem.syncPath) || remotePath.startsWith(parentPath)) {
                    SyncFolderManager.getInstance().removeSyncItem(null, syncItem.syncId);
                    // The local path is the synced-folders root followed by the entry's top-level
                    // path.
                    FileUtils2.deleteFile(new File(StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(syncItem)));
                }
            }
        }
        // The selected items join pending after their sync entries are gone, so showSyncDialog
        // receives them together with the earlier pending items.
        this.dialogTask.resultListener.task.pending.addAll(this.dialogTask.resultListener.task.selected);
        this.dialogTask.resultListener.task.panel.confirmDialog2.dismiss();
        this.dialogTask.resultListener.task.panel.showSyncDialog(this.dialogTask.resultListener.task.pending);
    }
}
