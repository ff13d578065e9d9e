/*
 * Finishes a local save into a synced folder once the cache copy has been copied there, sending
 * the task's Message to the result handler.
 */
package app.localsave;

import com.fx.data.FmParams;
import com.fx.data.ResultCallback;

import app.document.StoragePaths;

class SyncFolderCopyCallback implements ResultCallback<FmParams, Void, Void> {
    final LocalCopyCallback callback;

    SyncFolderCopyCallback(LocalCopyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, FmParams fmParams, Void arg1, Void arg2) {
        callback.task.message.arg1 = success ? 0 : 1;
        // obj is the path the user chose inside the synced folder, not the cache file that was
        // written.
        callback.task.message.obj = callback.task.sourcePath;
        callback.task.module.resultHandler.sendMessage(callback.task.message);
        // Runs after the Message is queued, once the new file is in the synced folder.
        StoragePaths.clearCache();
    }
}
