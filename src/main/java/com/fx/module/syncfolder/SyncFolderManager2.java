/*
 * Runs a queue of sync items one at a time against a cloud account, with the work on a background
 * thread and each outcome reported to a main-looper handler that picks what happens next.
 * startNextTask makes the queue head the currentItem, stores its top-level path in currentPath and
 * hands a SyncRunnable to the background runner. runSyncAction then acts on the item's action
 * (create, download, upload, rename, delete or update) and returns a result code. currentPath also
 * serves as a cancellation token: cancelPath and abortTasksUnder clear it, and after each long
 * call the worker compares it with the path it started with, returning 1 or dropping its item when
 * they differ. Item records live in SyncFolderManager, which this class reads and updates as each
 * task runs.
 */
package com.fx.module.syncfolder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.cloud.CloudParams;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.WebHelper;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; the queue head stays at index 0 while it runs and is removed only when
 * its SyncRunnable finishes.
 */
public class SyncFolderManager2 {
    /**
     * Created lazily in getInstance, with no locking.
     */
    private static SyncFolderManager2 instance;
    /**
     * Pending tasks; index 0 is the running task, so the helpers that must keep it skip that
     * index.
     */
    private final List<SyncItem> queue = new ArrayList<>();
    /**
     * Top-level path of the running item, or "" when idle or cancelled; workers and progress
     * callbacks compare it with the path they were started for.
     */
    private String currentPath = "";
    private SyncItem currentItem;
    /**
     * Set by queueFolderTree to an item whose parent folder's status finishTask should recompute
     * instead of saving currentItem; cleared after use.
     */
    SyncItem pendingItem;
    /**
     * Receives upload and download progress, but only while the reporting task is still the
     * current one.
     */
    private CloudProvider.ProgressListener progressListener;

    /**
     * Runs on the main thread and receives what=1 with arg1 set to the result code of
     * runSyncAction.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // A result of 99 means no account matched; currentItem is still set here because
                // abortCurrentTask needs it to find the root folder.
                if (msg.arg1 == 99) {
                    abortCurrentTask();
                } else {
                    // Every other code clears the current task first, so the branches below start
                    // from an idle state.
                    currentItem = null;
                    currentPath = "";
                    // A result of 100 comes from downloadFile when space is short; the dialog's OK
                    // button resumes the queue instead of resuming it here.
                    if (msg.arg1 == 100) {
                        failDownloads();
                    } else if (msg.arg1 == 200) {
                        abortAllTasks();
                    } else if (msg.arg1 == 98) {
                        showRemovedDialog();
                        startNextTask();
                    } else {
                        // Success (0) and all other failures both just advance to the next queued
                        // task.
                        startNextTask();
                    }
                }
            }
        }
    };

    /**
     * One dialog is shared by all the dialog helpers; each helper dismisses any dialog still
     * showing before it creates a new one.
     */
    private ConfirmDialog dialog;

    /**
     * Runs on the background thread; path is the currentPath captured when the task started.
     * Returns 0 on success, 200 with no network, 99 with no account, 100 with too little space, 98
     * for a removed top-level folder, 1 when cancelled or on a local failure, or a code from the
     * provider.
     */
    private int runSyncAction(String path) {
        CloudParams cloudParams;
        if (!WebHelper.isNetworkAvailable()) {
            return 200;
        }

        CloudTaskPanel cloudTaskPanel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
        // The first two segments of the item path select the provider and the account, so the path
        // needs at least two segments; for example "Dropbox/acct/id" gives "Dropbox" and "acct".
        String[] actionPath = currentItem.path.split("/");
        cloudParams = cloudTaskPanel.findAccount2(actionPath[0], actionPath[1]);
        if (cloudParams == null) {
            return 99;
        }

        FileListItem childItem = new FileListItem();
        childItem.childName = currentItem.syncId;
        childItem.fileSize = currentItem.length;
        childItem.name = currentItem.displayName;
        // The provider receives a different itemType for a folder (20) than for a file (19).
        childItem.itemType = currentItem.isFolder ? 20 : 19;

        String localPath = SyncFolderHelper.getLocalPath(currentItem);
        String remotePath;
        int result = 0;

        //compute path for childItem.
        if (!localPath.equals("/")) {
            // Builds the remote item path from the parent of the local path: "/a/b/f.pdf" gives
            // "/a/b/" plus the name, and "/f.pdf" gives an empty parent, so the path becomes "/"
            // plus the name.
            remotePath = localPath.substring(0, localPath.lastIndexOf("/"));
            if (AppCommonUtil.isEmpty(remotePath)) {
                childItem.path = ("/" + childItem.name);
            } else {
                childItem.path = (remotePath + File.separator + childItem.name);
            }
            // folder is the parent directory with a trailing separator; when localPath is "/",
            // neither path nor folder is set.
            childItem.folder = FileUtils2.getParentDir(childItem.path) + File.separator;
        }

        if (currentItem.action == SyncFolderConstants.SyncAction.Create.ordinal()) {
            remotePath = SyncFolderHelper.getRemotePath(currentItem);
            if (!remotePath.equals("/")) {
                // syncPath is the parent of the remote path with a trailing separator, or "/" when
                // the item sits directly under the root.
                String syncPath = remotePath.substring(0, remotePath.lastIndexOf("/"));
                if (AppCommonUtil.isEmpty(syncPath)) {
                    childItem.syncPath = "/";
                } else {
                    childItem.syncPath = (syncPath + File.separator);
                }
            }

            if (currentItem.isFolder) {
                // For Dropbox, a folder is created with the parent folder, rather than the
                // folder's own path, as childItem.path.
                if (actionPath[0].equals("Dropbox")) {
                    childItem.path = (childItem.folder);
                }
                result = cloudParams.account.createFolder2(cloudParams, childItem, currentItem.displayName);
            } else {
                // Local copy of the file under the synced-folders root, addressed by the item's
                // top-level path.
                String cloudDataPath = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(currentItem);
                result = cloudParams.account.uploadNewFile(cloudParams, childItem, cloudDataPath, new CloudProvider.ProgressListener() {
                    @Override
                    public void onProgress(long count, long total) {
                        // Progress is forwarded only while this task is still current and a
                        // listener is set.
                        if (currentPath.equals(path) && progressListener != null) {
                            progressListener.onProgress(count, total);
                        }
                    }
                });
                // If the task was cancelled during the upload, it stops here and its result is
                // ignored.
                if (!currentPath.equals(path))
                    return 1;
                if (result == 0)
                    currentItem.localTime = new File(cloudDataPath).lastModified();
            }
            if (!currentPath.equals(path))
                return 1;
            if (result == 0) {
                SyncItem newItem;

                // After a create, childItem carries the id and createTime from the provider; the
                // store records them and returns the item with its new path and names.
                newItem = SyncFolderManager.getInstance().updateCreatedItem(SyncFolderHelper.stripRootSegments(currentItem.path).split("/"), childItem.childName, childItem.name, childItem.createTime);
                if (newItem != null) {
                    // Queued children of this item still use the old path as a prefix. This must
                    // run before currentItem.path is overwritten, because the old prefix is read
                    // from it.
                    replacePathPrefix(currentItem.path, newItem.path);
                    currentItem.syncId = newItem.syncId;
                    currentItem.displayName = newItem.displayName;
                    currentItem.path = newItem.path;
                    currentItem.namePath = newItem.namePath;
                }
            }
        } else if (currentItem.action == SyncFolderConstants.SyncAction.Download.ordinal()) {
            result = downloadFile(path, cloudParams, childItem);
        } else if (currentItem.action == SyncFolderConstants.SyncAction.Upload.ordinal()) {
            result = uploadFile(path, cloudParams, childItem);
            // On success the item takes the timestamp that childItem holds after uploadFile, which
            // began as the item's own modifyTime.
            if (result == 0)
                currentItem.modifyTime = childItem.lastModified;
        } else if (currentItem.action == SyncFolderConstants.SyncAction.Rename.ordinal()) {
            // A rename addresses the item by its old name inside its folder; the new name goes in
            // as the argument.
            childItem.path = childItem.folder + currentItem.oldName;
            result = cloudParams.account.renameItem(cloudParams, childItem, currentItem.displayName);
            if (!currentPath.equals(path))
                return 1;
        } else if (currentItem.action == SyncFolderConstants.SyncAction.Delete.ordinal()) {
            List<FileListItem> items = new ArrayList<>();
            items.add(childItem);
            // The provider takes a list, so the single item is wrapped in one.
            result = cloudParams.account.deleteItems(cloudParams, items);
            if (result == 0) {
                // Only a successful remote delete removes the record from its parent in the store.
                remotePath = FileUtils2.getParentPathWithSlash(currentItem.path);
                SyncFolderManager.getInstance().removeItem(SyncFolderHelper.stripRootSegments(remotePath).split("/"), currentItem.syncId);
            }
        } else if (currentItem.action == SyncFolderConstants.SyncAction.Update.ordinal()) {
            // A folder with an empty rootPath skips the provider's info call and counts as
            // success.
            if (AppCommonUtil.isEmpty(currentItem.rootPath) && currentItem.isFolder) {
                result = 0;
            } else {
                result = cloudParams.account.updateInfo(cloudParams, childItem);
            }
            if (!currentPath.equals(path))
                return 1;

            // Any result other than 55 reconciles the item with the remote; 55 takes the removal
            // branch below.
            if (result != 55) {
                //update displayName
                if (!childItem.name.equals(currentItem.displayName)) {
                    currentItem.displayName = childItem.name;
                    SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(currentItem.path).split("/"), currentItem);
                }
                if (!currentItem.isFolder) {
                    // Compares remote and stored times: remote 1000 and stored 1200 triggers an
                    // upload, 1200 against 1000 a download, and equal times transfer nothing, so
                    // result stays the one from the info call.
                    if (childItem.lastModified < currentItem.modifyTime) {
                        result = uploadFile(path, cloudParams, childItem);
                    } else if (childItem.lastModified > currentItem.modifyTime) {
                        result = downloadFile(path, cloudParams, childItem);
                    }
                    if (result == 0) {
                        currentItem.modifyTime = childItem.lastModified;
                    }
                } else {
                    //make current folder's children consistent with remote cloud service
                    try {
                        // Reconciles a folder: the stored children are compared by id against a
                        // fresh remote listing.
                        List<SyncItem> dbChildren = SyncFolderManager.getInstance().getChildren(SyncFolderHelper.stripRootSegments(currentItem.path).split("/"));
                        List<FileListItem> children = new ArrayList<>();

                        // The listing needs a trailing separator on the folder's remote path,
                        // except at the root "/".
                        childItem.syncPath = SyncFolderHelper.getRemotePath(currentItem);
                        if (!childItem.syncPath.equals("/"))
                            childItem.syncPath += File.separator;

                        result = cloudParams.account.listChildren(null, cloudParams, childItem, children);
                        if (result == 0) {
                            //delete items that no longer exist on the remote
                            for (SyncItem item : dbChildren) {
                                // A stored child that is missing remotely is removed locally,
                                // unless its action is Create, since such items are not on the
                                // remote yet.
                                if (!containsRemoteFile(item.syncId, children) &&
                                        item.action != SyncFolderConstants.SyncAction.Create.ordinal()) {
                                    //notify that the local file is removed
                                    remotePath = SyncFolderHelper.stripRootSegments(item.path);
                                    SyncItem syncItem = SyncFolderManager.getInstance().getItem(remotePath.split("/"));
                                    // The cache path is computed before posting, so the UI
                                    // runnable gets a fixed string.
                                    final String cachePath = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(syncItem);
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppManager.getInstance().getEventManager().dispatchContentDeleted(cachePath);
                                        }
                                    });

                                    remotePath = FileUtils2.getParentPathWithSlash(item.path);
                                    SyncFolderManager.getInstance().removeItem(SyncFolderHelper.stripRootSegments(remotePath).split("/"), item.syncId);
                                    //if any children tasks exist in queue, remove them.
                                    if (item.isFolder) {
                                        // For a folder, every queued task under its top-level path
                                        // is dropped; for a file, only the first matching queued
                                        // task.
                                        removeChildTasks(item);
                                    } else {
                                        removeFirstChildTask(item);
                                    }
                                }
                            }

                            SyncItem newItem;
                            //add new items
                            for (FileListItem item : children) {
                                // Remote children with no stored record are added as new items in
                                // StandBy state.
                                if (!containsItem(item.childName, dbChildren)) {
                                    newItem = new SyncItem();
                                    newItem.syncId = item.childName;
                                    newItem.displayName = item.name;
                                    newItem.reviewId = item.localCopy;
                                    newItem.rootPath = currentItem.rootPath;
                                    newItem.path = currentItem.path + File.separator + item.childName;
                                    newItem.namePath = currentItem.namePath + File.separator + item.name;
                                    newItem.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
                                    newItem.createTime = item.createTime;
                                    newItem.modifyTime = item.lastModified;
                                    // In listing results an itemType of 6 marks a folder.
                                    newItem.isFolder = item.itemType == 6;
                                    if (!newItem.isFolder) {
                                        newItem.length = item.fileSize;
                                    }
                                    if (!newItem.isFolder) {
                                        newItem.action = SyncFolderConstants.SyncAction.Download.ordinal();
                                        SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(currentItem.path).split("/"), newItem);
                                        synchronized (this) {
                                            // Inserting at index 1 places the download right after
                                            // the running head, so it runs next.
                                            queue.add(1, newItem);
                                        }
                                    } else {
                                        // Cleared so that finishTask sees only the value
                                        // queueFolderTree leaves behind for this folder.
                                        pendingItem = null;
                                        result = queueFolderTree(newItem, cloudParams);
                                        // A failed listing of the new subtree fails the whole
                                        // update task.
                                        if (result != 0)
                                            return 1;
                                        if (pendingItem != null)
                                            AndroidLogger.debug("suyu", String.format("77 - %s", pendingItem.path));
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception during folder reconciliation is reported as failure code
                        // 1.
                        return 1;
                    }
                }
                if (!currentPath.equals(path))
                    return 1;
            } else {
                //notify that the local file is removed
                remotePath = SyncFolderHelper.stripRootSegments(currentItem.path);
                SyncItem syncItem = SyncFolderManager.getInstance().getItem(remotePath.split("/"));
                final String cachePath = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(syncItem);
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().getEventManager().dispatchContentDeleted(cachePath);
                    }
                });

                remotePath = FileUtils2.getParentPathWithSlash(currentItem.path);
                SyncFolderManager.getInstance().removeItem(SyncFolderHelper.stripRootSegments(remotePath).split("/"), currentItem.syncId);
                if (currentItem.isFolder) {
                    //remove the children action tasks
                    removeChildTasks(currentItem);
                    // Clears the syncing flag for the removed folder so it no longer shows as
                    // syncing.
                    SyncFolderManager.getInstance().setSyncing(false, SyncFolderHelper.stripRootSegments(currentItem.path));

                    // A path with exactly three segments, such as "provider/account/id", is a
                    // top-level synced folder, and 98 makes the handler show the removed dialog.
                    if (currentItem.path.split("/").length == 3) {
                        return 98;
                    }
                }
            }
        } else {
            // Any other action, including the -1 set after a finished task, waits three seconds
            // and returns 0.
            try {
                Thread.sleep(3000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Runs one queued task in the background and posts its result to the handler.
     */
    class SyncRunnable implements Runnable {

        private String taskPath;
        /**
         * The field initializer runs during construction in startNextTask, so taskItem holds the
         * item this runnable was created for even after currentItem changes.
         */
        private final SyncItem taskItem = currentItem;
        public SyncRunnable(String taskPath) {
            this.taskPath = taskPath;
        }
        @Override
        public void run() {
            AndroidLogger.debug("suyu",String.format("running Task : %s",taskPath));
            Message msg = new Message();
            msg.what = 1;
            // Cancelled before starting: the item is dropped and no message is sent, so the
            // handler does not advance; cancelPath has already started the next task.
            if (!currentPath.equals(taskPath)) {
                //remove task from queue
                if(queue.size()>0)
                    queue.remove(taskItem);
                return;
            }

            // Only files are marked Running and saved before the action starts.
            if (!currentItem.isFolder) {
                currentItem.status = SyncFolderConstants.SyncStatus.Running.ordinal();
                updateCurrentItem();
            }

            int result = runSyncAction(taskPath);
            // Cancelled during the action: same handling as before the start, and the result is
            // discarded.
            if (!currentPath.equals(taskPath)) {
                //remove task from queue
                if(queue.size()>0)
                    queue.remove(taskItem);
                return;
            }

            if (result != 0) {
                //set the status of current item failed;
                currentItem.status = SyncFolderConstants.SyncStatus.Failed.ordinal();
            } else {
                if (currentItem.isFolder) {
                    // A folder is marked Done only when the store reports it done or when the
                    // action was a rename; otherwise it keeps its status.
                    if (SyncFolderManager.getInstance().isFolderDone(SyncFolderHelper.stripRootSegments(currentItem.path).split("/")) || currentItem.action == SyncFolderConstants.SyncAction.Rename.ordinal()) {
                        currentItem.status = SyncFolderConstants.SyncStatus.Done.ordinal();
                    }
                } else {
                    currentItem.status = SyncFolderConstants.SyncStatus.Done.ordinal();
                }

                // Clears the action once the task succeeds.
                currentItem.action = -1;
            }
            // Saves the item and refreshes the view before the head leaves the queue, so the
            // handler finds the finished task already gone.
            finishTask();
            queue.remove(currentItem);

            msg.arg1 = result;
            // The handler runs on the main thread and decides from the result code what happens
            // next.
            handler.sendMessage(msg);
        }
    }

    /**
     * Linear search of the listing by id (childName).
     */
    private boolean containsRemoteFile(String syncId, List<FileListItem> children) {
        for (FileListItem child : children) {
            if (child.childName.equals(syncId))
                return true;
        }
        return false;
    }

    /**
     * Linear search of stored items by syncId.
     */
    private boolean containsItem(String syncId, List<SyncItem> children) {
        for (SyncItem child : children) {
            if (child.syncId.equals(syncId))
                return true;
        }
        return false;
    }

    /**
     * The first call loads the saved queue and starts work if the queue is not empty.
     */
    public static SyncFolderManager2 getInstance() {
        if (instance == null) {
            instance = new SyncFolderManager2();
            instance.loadQueue();
        }
        return instance;
    }

    private void loadQueue() {
        queue.clear();
        SyncFolderManager.getInstance().loadQueue(queue);
        // Does nothing when a task is already current.
        startNextIfIdle();
    }

    /**
     * Walks backward down to index 1, never index 0, so the running head survives; matching is a
     * prefix test on the top-level path.
     */
    private synchronized void removeChildTasks(SyncItem folder) {
        final String path = SyncFolderHelper.getTopLevelPath(folder);
        for (int i = queue.size() - 1; i > 0; i--) {
            SyncItem item = queue.get(i);
            if (SyncFolderHelper.getTopLevelPath(item).startsWith(path)) {
                //remove from queue
                queue.remove(i);
            }
        }
    }

    /**
     * Scans forward from index 1 and removes only the first queued task whose top-level path
     * starts with the folder's.
     */
    private synchronized void removeFirstChildTask(SyncItem folder) {
        final String path = SyncFolderHelper.getTopLevelPath(folder);
        for (int i = 1; i < queue.size(); i++) {
            SyncItem item = queue.get(i);
            if (SyncFolderHelper.getTopLevelPath(item).startsWith(path)) {
                // remove from queue
                queue.remove(i);
                break;
            }
        }
    }

    /**
     * With an empty queue this leaves the manager idle; otherwise the head becomes current but
     * stays in the queue until its task finishes.
     */
    private synchronized void startNextTask() {
        if (queue.size() == 0)
            return;
        currentItem = queue.get(0);
        currentPath = SyncFolderHelper.getTopLevelPath(currentItem);

        AppManager.getInstance().getMainHandler().runInBackground(new SyncRunnable(currentPath));
    }

    /**
     * Error dialog for a synced folder that was removed on the remote; OK only closes it.
     */
    private void showRemovedDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.fx_string_error));
        dialog.getInputView().setVisibility(View.GONE);
        dialog.getPromptView().setVisibility(View.VISIBLE);
        dialog.getPromptView().setText(FmResource.getString(R.string.sync_removed));
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fails every task whose top-level path starts with path, clears the current task if it
     * matches, clears the syncing flag on top-level items with that root folder, refreshes the
     * view and starts the next task.
     */
    private synchronized void abortTasksUnder(String path) {
        if(this.currentItem!=null && SyncFolderHelper.getTopLevelPath(this.currentItem).startsWith(path)){
            //drop the current task
            currentItem = null;
            currentPath = "";
            // Dropping the listener stops progress from the abandoned task from reaching the UI.
            progressListener = null;
        }
        for (int i = queue.size() - 1; i >= 0; i--) {
            SyncItem item = queue.get(i);
            if (SyncFolderHelper.getTopLevelPath(item).startsWith(path)) {
                //remove from queue
                item.status = SyncFolderConstants.SyncStatus.Failed.ordinal();
                SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(item.path).split("/"),item);
                queue.remove(i);
            }
        }
        // Passing null reads the top-level items, matching addItem(null, ...) for items with no
        // parent.
        List<SyncItem> children = SyncFolderManager.getInstance().getChildren(null);
        for (SyncItem item: children){
            if(SyncFolderHelper.getRootFolder(item).equals(path)){
                SyncFolderManager.getInstance().setSyncing(false, item.syncId);
            }
        }
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().getEventManager().dispatchContentRefresh();
            }
        });

        startNextTask();
    }

    private void abortCurrentTask(){
        // Reads currentItem to find its root folder, so it must run before the current task is
        // cleared; the handler keeps that order for code 99.
        abortTasksUnder(SyncFolderHelper.getRootFolder(currentItem));
        showAdError();
    }

    /**
     * Lists a new folder tree breadth-first (the list is used first in, first out) and stores
     * every folder and file. Files are queued as downloads and subfolders are appended for later
     * listing. Returns the first nonzero listing code, or 0.
     */
    private int queueFolderTree(SyncItem folderItem, CloudParams cloudParams) {
        // fills in the folder tree level by level and queues downloads for its files
        SyncItem newFolder, newItem = null;
        String parentPath;
        CloudProvider cloudProvider;
        List<FileListItem> children = new ArrayList<>();
        FileListItem childItem = new FileListItem();
        // folders still to be listed
        List<SyncItem> stack = new ArrayList<>();

        cloudProvider = cloudParams.account;
        stack.add(folderItem);
        while (stack.size() > 0) {
            newFolder = stack.get(0);
            AndroidLogger.debug("suyu", String.format("newFolder: %s", newFolder.namePath));
            // One childItem is reused for every folder, so each field it needs is set again on
            // every pass.
            childItem.childName = newFolder.syncId;

            childItem.syncPath = SyncFolderHelper.getRemotePath(newFolder);
            if (!childItem.syncPath.equals("/"))
                childItem.syncPath += File.separator;

            childItem.path = SyncFolderHelper.getLocalPath(newFolder);
            if (!childItem.path.equals("/"))
                childItem.path += File.separator;

            children.clear();
            // Reset on each pass so an empty listing does not reuse the last child of a previous
            // folder.
            newItem = null;
            int result = cloudProvider.listChildren(null, cloudParams, childItem, children);
            if (result != 0)
                return result;

            // An empty folder has nothing to download, so it is marked Done at once and kept in
            // pendingItem.
            if (children.size() == 0) {
                newFolder.status = SyncFolderConstants.SyncStatus.Done.ordinal();
                pendingItem = newFolder;
            }

            //save the folder itself
            parentPath = newFolder.path.substring(0, newFolder.path.lastIndexOf("/"));
            parentPath = SyncFolderHelper.stripRootSegments(parentPath);
            if(AppCommonUtil.isEmpty(parentPath)) {
                SyncFolderManager.getInstance().addItem(null, newFolder);
            }else {
                SyncFolderManager.getInstance().addItem(parentPath.split("/"), newFolder);
            }

            //collecting children.
            int fileCount = 0;
            for(FileListItem item : children) {
                newItem = new SyncItem();
                newItem.syncId = item.childName;
                newItem.displayName = item.name;
                newItem.rootPath = newFolder.rootPath;
                newItem.path = newFolder.path + File.separator + item.childName;
                newItem.namePath = newFolder.namePath + File.separator + item.name;
                newItem.reviewId = item.localCopy;
                newItem.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
                newItem.createTime = item.createTime;
                newItem.modifyTime = item.lastModified;
                newItem.isFolder = (item.itemType == 6);
                if(!newItem.isFolder) {
                    fileCount++;
                    newItem.length = item.fileSize;
                    newItem.action = SyncFolderConstants.SyncAction.Download.ordinal();
                    SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(newFolder.path).split("/"), newItem);
                    synchronized (this) {
                        // Each file goes to index 1, so files end up queued in reverse listing
                        // order: f1 then f2 gives head, f2, f1.
                        queue.add(1, newItem);
                    }
                }else {
                    stack.add(newItem);
                }
            }
            // A folder holding only subfolders leaves its last child in pendingItem, so finishTask
            // updates that folder's status.
            if(fileCount==0 && newItem!=null)
                pendingItem = newItem;
            stack.remove(0);
        }

        return 0;
    }


    /**
     * Downloads into a temporary file in the cache named after displayName, then copies it to the
     * synced-folders path and records the final file's time and size.
     */
    private int downloadFile(String path, CloudParams cloudParams, FileListItem childItem) {
        File download, dest;

        if (!SyncFolderHelper.hasEnoughSpace(currentItem.length))
            return 100;

        download = new File(StoragePaths.getCachePath() + File.separator + currentItem.displayName);
        // displayName may contain separators or "..", so the resolved file must stay inside the
        // cache folder; otherwise the task fails with 1.
        if (!isInsideFolder(new File(StoragePaths.getCachePath() + File.separator), download))
            return 1;
        download.getParentFile().mkdirs();
        // Any older file with the same name is deleted first.
        if (download.exists())
            download.delete();

        dest = new File(StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(currentItem));

        int result = cloudParams.account.downloadFile(cloudParams, childItem, download.getPath(), new CloudProvider.ProgressListener() {
            @Override
            public void onProgress(long count, long total) {
                if (currentPath.equals(path) && progressListener != null) {
                    progressListener.onProgress(count, total);
                }
            }
        });

        if (result == 0) {
            // The cancellation check runs only after a successful download, before anything is
            // written to the destination.
            if (!currentPath.equals(path))
                return 1;
            // The temporary file is deleted only after the copy succeeds; a failed copy returns 1
            // and leaves it in place.
            if (FileUtils2.copyFile(download, dest)) {
                download.delete();
                currentItem.localTime = dest.lastModified();
                currentItem.length = dest.length();
            } else {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and links; the trailing separator stops "/cache2/f" from
     * counting as inside "/cache". An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator))
                folderPath += File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    private int uploadFile(String path, CloudParams cloudParams, FileListItem childItem) {
        String localPath = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(currentItem);
        // The upload sends the stored modifyTime as the file's last-modified time.
        childItem.lastModified = currentItem.modifyTime;

        int result = cloudParams.account.uploadFile(cloudParams, childItem,localPath, new CloudProvider.ProgressListener() {
            @Override
            public void onProgress(long count, long total) {
                if (currentPath.equals(path) && progressListener != null) {
                    progressListener.onProgress(count, total);
                }
            }
        });

        // A cancelled task returns 1 even when the upload succeeded.
        if (!currentPath.equals(path))
            return 1;
        if (result == 0)
            currentItem.localTime = new File(localPath).lastModified();
        return result;
    }

    /**
     * Runs on the main thread for code 200. Marks every queued task Failed and saves it, empties
     * the queue, clears the syncing flag on top-level items still in StandBy, then shows the
     * network dialog.
     */
    private synchronized void  abortAllTasks() {
        for (int i = queue.size() - 1; i >= 0; i--) {
                SyncItem item = queue.get(i);
                item.status = SyncFolderConstants.SyncStatus.Failed.ordinal();
                SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(item.path).split("/"),item);
                //remove from queue
                queue.remove(i);
        }

        List<SyncItem> topItems = SyncFolderManager.getInstance().getChildren(null);
        for (SyncItem item: topItems) {
            if(item.status == SyncFolderConstants.SyncStatus.StandBy.ordinal()) {
                SyncFolderManager.getInstance().setSyncing(false, SyncFolderHelper.stripRootSegments(item.path));
            }
        }
        // Dispatched directly because this code already runs on the main thread.
        AppManager.getInstance().getEventManager().dispatchContentRefresh();
        showNetworkDisabled();
    }


    /**
     * For code 100: only Download tasks are failed and removed, other actions stay queued, and the
     * queue resumes only when the user presses OK.
     */
    private void failDownloads() {
        for (int i = queue.size() - 1; i >= 0; i--) {
            SyncItem item = queue.get(i);
            if (item.action == SyncFolderConstants.SyncAction.Download.ordinal()) {
                item.status = SyncFolderConstants.SyncStatus.Failed.ordinal();
                SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(item.path).split("/"),item);
                synchronized (this) {
                    //remove from queue
                    queue.remove(i);
                }
            }
        }
        List<SyncItem> topItems = SyncFolderManager.getInstance().getChildren(null);
        for (SyncItem item: topItems) {
            if (item.status == SyncFolderConstants.SyncStatus.StandBy.ordinal()) {
                SyncFolderManager.getInstance().setSyncing(false, SyncFolderHelper.stripRootSegments(item.path));
            }
        }
        //show the failed task.
        AppManager.getInstance().getEventManager().dispatchContentRefresh();

        dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.nui_warning));
        dialog.getInputView().setVisibility(View.GONE);
        dialog.getPromptView().setVisibility(View.VISIBLE);
        dialog.getPromptView().setText(FmResource.getString(R.string.sync_failed_memory));
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              dialog.dismiss();
                                              startNextTask();
                                          }
                                      });
        dialog.show();
    }

    /**
     * When pendingItem is set, only its parent folder's status is recomputed; otherwise
     * currentItem is saved and its parent's status recomputed. Either way the view is refreshed on
     * the UI thread.
     */
    private void finishTask() {
        //save data;
        if (pendingItem != null) {
            // Parent path of the pending item, such as "p/a/x" for "p/a/x/y", stripped before
            // splitting.
            String parentPath = pendingItem.path.substring(0, pendingItem.path.lastIndexOf("/"));
            parentPath = SyncFolderHelper.stripRootSegments(parentPath);
            SyncFolderManager.getInstance().updateFolderStatus(parentPath.split("/"));
            pendingItem = null;
        } else {
            SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(currentItem.path).split("/"), currentItem);
            String parentPath = currentItem.path.substring(0, currentItem.path.lastIndexOf("/"));
            parentPath = SyncFolderHelper.stripRootSegments(parentPath);
            SyncFolderManager.getInstance().updateFolderStatus(parentPath.split("/"));
        }
        //update folders and view
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SyncFolderManager.getInstance().refreshFolders();
                AppManager.getInstance().getEventManager().dispatchContentRefresh();
            }
        });
    }

    /**
     * Saves the current item and refreshes the view on the UI thread; it is called from the worker
     * thread.
     */
    private void updateCurrentItem(){
        SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(currentItem.path).split("/"), currentItem);
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().getEventManager().dispatchContentRefresh();
            }
        });
    }

    //update tasks in queue
    private synchronized void replacePathPrefix(String oldPrefix, String prefix){
        // Starts at 1 to skip the running head. String.replace changes every occurrence, so
        // "p/a/tmp/f" with old "p/a/tmp" and new "p/a/id7" becomes "p/a/id7/f".
        for (int i=1;i<queue.size();i++){
            SyncItem item = queue.get(i);
            if(item.path.startsWith(oldPrefix))
                item.path = item.path.replace(oldPrefix, prefix);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * With no current task this reports Update.
     */
    public int getCurrentAction(){
        if(currentItem!=null)
            return currentItem.action;
        else
            return SyncFolderConstants.SyncAction.Update.ordinal();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * True only when a task is running and its top-level path equals path exactly.
     */
    public boolean isCurrentItem(String path) {
        if (currentItem != null)
            return SyncFolderHelper.getTopLevelPath(currentItem).equals(path);
        return false;
    }

    /**
     * Synchronized so the queue is not changed while the store writes it.
     */
    public synchronized void saveQueue(){
        SyncFolderManager.getInstance().saveQueue(queue);
    }

     public synchronized void setProgressListener(CloudProvider.ProgressListener listener) {
        progressListener = listener;
    }
    /**
     * Error dialog with the sync_ad_error text, shown when no account matches the current task.
     */
    public void showAdError() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.fx_string_error));
        dialog.getInputView().setVisibility(View.GONE);
        dialog.getPromptView().setVisibility(View.VISIBLE);
        dialog.getPromptView().setText(FmResource.getString(R.string.sync_ad_error));
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Error dialog shown after a network failure aborts all tasks.
     */
    public void showNetworkDisabled() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.fx_string_error));
        dialog.getInputView().setVisibility(View.GONE);
        dialog.getPromptView().setVisibility(View.VISIBLE);
        dialog.getPromptView().setText(FmResource.getString(R.string.sync_network_disable));
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Safe to call at any time; a running task is never replaced.
     */
    public void startNextIfIdle() {
        if (currentItem != null)
            return;
        startNextTask();
    }

    /**
     * The current task is cleared only on an exact top-level match, but queued tasks are removed
     * by prefix. A worker still running sees currentPath change and exits without posting a
     * result.
     */
    public synchronized void cancelPath(String topPath) {
        if (currentItem != null && SyncFolderHelper.getTopLevelPath(currentItem).equals(topPath)) {
            currentItem = null;
            currentPath = "";
            progressListener = null;
        }
        for (int i = queue.size() - 1; i >= 0; i--) {
            SyncItem item = queue.get(i);
            if (SyncFolderHelper.getTopLevelPath(item).startsWith(topPath)) {
                queue.remove(i);
            }
        }
        startNextTask();
    }

    /**
     * A rename is merged into an already queued, not running, task with the same top-level path;
     * all other items are appended. enqueue does not start work; startNextIfIdle does.
     */
    public synchronized void enqueue(SyncItem item) {
        if (item.action == SyncFolderConstants.SyncAction.Rename.ordinal()) {
            //navigate to check each saved instance
            for(SyncItem saved: queue){
                //find saved items with the same top-level path
                if (saved != currentItem && SyncFolderHelper.getTopLevelPath(saved).equals(SyncFolderHelper.getTopLevelPath(item))) {
                    //merge the rename into the queued task
                    saved.copyFrom(item);
                    // Only the first matching queued task receives the merged rename.
                    return;
                }
            }
        }
        queue.add(item);
    }


}
