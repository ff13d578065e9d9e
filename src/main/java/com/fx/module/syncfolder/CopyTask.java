/*
 * Runs the copy that CopyDialogListener posts. A target under the download synced-folders path
 * gets an in-tree copy followed by saveAll; any other target gets a copy to local storage.
 * Progress is dismissed in both cases.
 */
package com.fx.module.syncfolder;

import app.document.StoragePaths;

class CopyTask implements Runnable {
    final CopyDialogListener listener;
    final String path;

    CopyTask(CopyDialogListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void run() {
        if (path.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
            listener.module.copyWithinSync(listener.item, path);
            SyncFolderManager.getInstance().saveAll();
        } else {
            listener.module.copyToLocal(listener.item, path);
        }
        listener.module.dismissProgress();

    }
}
