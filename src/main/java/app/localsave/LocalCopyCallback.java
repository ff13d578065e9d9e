/*
 * Handles the result of a local save. Without storage permission the cache copy goes to Downloads.
 * For a synced folder it is handed to the sync-folder copy action. Otherwise the file already sits
 * at the chosen path. In each branch the task's what-12 Message ends up at the module's result
 * handler, directly or through SyncFolderCopyCallback.
 */
package app.localsave;

import android.net.Uri;

import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.uicontrol.filelist.imp.FileListItem;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.List;

class LocalCopyCallback implements Event.Callback {
    final LocalCopyTask task;

    LocalCopyCallback(LocalCopyTask task) {
        this.task = task;
    }

    @Override
    public void result(Event event, boolean success) {
        // Set before any branch so that the plain failure path at the end sends a Message already
        // marked as failed.
        task.message.arg1 = success ? 0 : 1;

        // arg2 == 1 lets the result handler reopen the saved file when no save callback is set
        if (task.module.operation != 1 && !task.sourcePath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
            task.message.arg2 = 1;
        } else {
            task.message.arg2 = 0;
        }

        if (success) {
            // saveToPath wrote to the cache directory in this case, so the file still has to be
            // moved to a place the user can reach.
            if (!AppCommonUtil.hasStoragePermission()) {
                FileUtils2.SaveRequest saveRequest = new FileUtils2.SaveRequest();
                saveRequest.fileName = task.file.getName();
                // The copy lands under Downloads in the Create subfolder. task.file is the cache
                // copy, deleted once saveToDownloads returns.
                saveRequest.subDir = "/Create/";

                saveRequest.filePath = task.file.getPath();
                Uri uri = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), saveRequest);
                task.file.delete();
                // A null Uri means the copy failed, which turns an otherwise successful save into
                // a reported failure.
                task.message.arg1 = uri != null ? 0 : 1;
                if (uri != null) {
                    task.message.obj = AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), uri);
                }
                task.module.resultHandler.sendMessage(task.message);
                // Clearing the storage path cache after the new file appears; it runs after the
                // Message has been queued.
                StoragePaths.clearCache();
            } else {
                // saveToPath also redirected synced-folder targets to the cache, so sourcePath
                // here is the requested path inside the synced folder, not the file written.
                if (task.sourcePath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {//cloud sync folder
                    FileListItem item = new FileListItem();
                    item.itemType = 1;
                    item.name = task.file.getName();
                    item.path = task.file.getPath();
                    List fileList = new ArrayList();
                    fileList.add(item);

                    FmParams params = new FmParams();
                    // Slot 1 is the list of files to copy and slot 2 is the destination folder,
                    // the parent of the requested path.
                    params.setValue(1, fileList);
                    params.setValue(2, FileUtils2.getParentDir(task.sourcePath));
                    AppManager.getInstance().getResourceManager().dispatch("localCopyToSyncFolder", params, new SyncFolderCopyCallback(this));
                } else {
                    // With storage permission and a path outside the synced folders, saveToPath
                    // wrote straight to sourcePath, so that path is the result.
                    task.message.obj = task.sourcePath;
                    task.module.resultHandler.sendMessage(task.message);
                }
            }
        } else {
            task.module.resultHandler.sendMessage(task.message);
        }
    }
}
