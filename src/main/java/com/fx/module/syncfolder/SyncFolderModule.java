/*
 * Drives the sync folder feature. On load it registers lifecycle and document listeners, named
 * action handlers, a long-press menu tab and a four-minute checkAll timer. Copy, paste, delete,
 * rename, start, stop and auto-sync each edit SyncItem entries held by SyncFolderManager, mirror
 * the change in local storage under the synced-folders path, enqueue the item on
 * SyncFolderManager2 and then call startNextIfIdle. Documents opened from the sync temp path are
 * hashed on open and again on close, and a changed hash turns the close into an upload. Folder
 * copies walk their trees breadth-first through the shared pendingFolders and pendingPaths lists,
 * one directory per call.
 */
package com.fx.module.syncfolder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.AppEventListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.ui.TabItem;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.menu.MenuItem2;
import com.fx.app.toast.ToastUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.download.WebHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SyncFolderModule extends AppModule.ModuleAdapter {
    /**
     * One dialog shared by every progress call. showProgress reuses it while it is showing, so
     * overlapping calls open a single dialog and the first dismissProgress closes it.
     */
    ProgressDialog progressDialog;
    private ConfirmDialog dialog, deleteDialog;
    private ButtonDialog copyDialog;
    /**
     * Path of the document last opened with errCode 0, or empty. It starts as an empty string so
     * the startsWith and equals checks in docListener never see null.
     */
    private String currentDocPath = "";
    /**
     * SHA-256 of a sync temp file, taken when it opens. onDocClosed compares it with a fresh hash
     * to decide whether the file changed.
     */
    private String openedDocKey;
    /**
     * onDocOpened records the path and hash of the opened document, and onDocClosed turns a
     * changed sync temp file into a pending upload; the remaining callbacks do nothing.
     */
    private DocEventListener2 docListener = new DocEventListener2() {

        @Override
        public void onDocClosed(PDFDoc doc, int errCode) {
            // Only files opened from the sync temp area take part; any other document just has
            // currentDocPath cleared below.
            if (currentDocPath.startsWith(StoragePaths.getSyncTmpPath())) {
                File file = new File(currentDocPath);
                String key = SyncFolderHelper.computeSha256(file);
                // Equal hashes mean the content did not change, so nothing is queued even if the
                // file was saved.
                if (!openedDocKey.equals(key)) {
                    // Makes the path relative and drops the file name: with temp path T,
                    // 'T/r/a/b/x.pdf' becomes 'r/a/b/x.pdf' and then 'r/a/b', which goes through
                    // stripRootSegments to findByPath.
                    String str = currentDocPath.replace(StoragePaths.getSyncTmpPath() + File.separator, "");
                    str = str.substring(0, str.lastIndexOf("/"));
                    SyncItem parent = SyncFolderManager.getInstance().findByPath(SyncFolderHelper.stripRootSegments(str));
                    if (parent != null) {
                        SyncItem item = parent;
                        // Size and time come from the edited temp file. The item is marked StandBy
                        // with the Upload action, both stored as enum ordinals, before it is
                        // enqueued.
                        item.modifyTime = file.lastModified();
                        item.length = file.length();
                        item.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
                        item.action = SyncFolderConstants.SyncAction.Upload.ordinal();
                        SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(item.path).split("/"), item);

                        // Replaces the stored local copy under the synced-folders path with the
                        // edited temp file, deleting the old file first.
                        File oldFile = new File(StoragePaths.getSyncedFoldersPath() +
                                SyncFolderHelper.getTopLevelPath(item));
                        oldFile.delete();
                        FileUtils2.copyFile(file, oldFile);
                        SyncFolderManager2.getInstance().enqueue(item);
                        // Refreshes the item's path minus its last segment, which is its parent.
                        // startNextIfIdle is called only after the item is queued.
                        SyncFolderManager.getInstance().refreshParent(
                                SyncFolderHelper.stripRootSegments(item.path.substring(0, item.path.lastIndexOf("/"))));
                        SyncFolderManager2.getInstance().startNextIfIdle();
                    }
                }
            }
            // Cleared on every close so that the equality check in onDocOpened does not skip the
            // next open of the same path.
            currentDocPath = "";
        }

        @Override
        public void onDocWillSave(PDFDoc doc) {

        }

        @Override
        public void onDocSaved(PDFDoc doc, int errCode) {

        }

        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocOpened(PDFDoc doc, int errCode) {
            // Every open closes any confirm, delete or copy dialog of this module, and the
            // manager's dialog too, whatever errCode is.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            if (copyDialog != null && copyDialog.isShowing()) {
                copyDialog.dismiss();
            }
            SyncFolderManager2.getInstance().dismissDialog();

            switch (errCode) {
                case 0:
                    // If the path already recorded opens again, the method returns early, so the
                    // hash taken at the first open stays the baseline.
                    if (currentDocPath.equals(AppManager.getInstance().getReadManager().getDocument()
                            .getFilePath())) {
                        return;
                    }
                    currentDocPath = AppManager.getInstance().getReadManager().getDocument().getFilePath();
                    // Only sync temp files are hashed; for other paths openedDocKey keeps its old
                    // value, and onDocClosed never reads it for them.
                    if (currentDocPath.startsWith(StoragePaths.getSyncTmpPath())) {
                        File file = new File(currentDocPath);
                        openedDocKey = SyncFolderHelper.computeSha256(file);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDocWillClose(PDFDoc doc) {

        }

        @Override
        public void onDocLoading(PDFDoc doc, int errCode) {

        }
    };

    /**
     * Writes out SyncFolderManager and SyncFolderManager2 state on pause and again on destroy,
     * because Android may end the process without calling onDestroy.
     */
    private AppEventListener activityListener = new AppEventListener() {

        @Override
        public void onStart(Activity act) {
        }

        @Override
        public void onStop(Activity act) {
        }

        @Override
        public void onResume(Activity act) {

        }

        @Override
        public void onPause(Activity act) {
            SyncFolderManager.getInstance().saveAll();
            SyncFolderManager2.getInstance().saveQueue();
        }

        @Override
        public void onDestroy(Activity act) {
            SyncFolderManager.getInstance().saveAll();
            SyncFolderManager2.getInstance().saveQueue();
        }

        @Override
        public void onCreate(Activity act, Bundle savedInstanceState) {

        }
    };

    @Override
    public String getName() {
        return "SyncFolder";
    }

    ActionHandler localCopyHandler = new ActionHandler() {

        @Override
        public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callbcak) {
            // Action 'localCopyToSyncFolder': param 1 is the list of local items and param 2 is
            // the target folder path. The paste result goes to the callback, and execute always
            // returns 0.
            List<FileListItem> list = (List<FileListItem>) params.getValue(1);
            String folderPath = (String) params.getValue(2);
            boolean result = pasteFiles(list, folderPath);
            callbcak.onResult(result, null, null, null);
            return 0;
        }
    };
    ActionHandler syncCopyHandler = new ActionHandler() {

        @Override
        public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callbcak) {
            // Action 'SyncFolderCopy': param 1 is the item. The copy itself runs later, from the
            // folder picker through CopyDialogListener.
            FileListItem item = (FileListItem) params.getValue(1);
            showCopyDialog(item);
            return 0;
        }
    };

    ActionHandler deleteHandler = new ActionHandler() {

        @Override
        public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callbcak) {
            FileListItem item = (FileListItem) params.getValue(1);
            // Action 'SyncFolderDelete' deletes at once with no confirm dialog; an item that is
            // not in the tree is ignored.
            String[] items = SyncFolderHelper.stripRootSegments(item.syncPath).split("/");

            SyncItem sync = SyncFolderManager.getInstance().findItem(items);
            if (sync != null) {
                deleteEntry(sync);
            }
            return 0;
        }
    };

    ActionHandler renameHandler = new ActionHandler() {

        @Override
        public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callbcak) {
            FileListItem item = (FileListItem) params.getValue(1);
            showRenameDialog(item);
            return 0;
        }
    };

    View.OnClickListener moreMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handles taps in the long-press menu, and every case acts on selectedItem, which
            // onTabLongClick sets. Cases that break reach the content refresh at the end; the
            // offline start and the auto switch return before it.
            switch (v.getId()) {
                case R.id.sync_more_copy_ly:
                    showCopyDialog(selectedItem);
                    break;
                case R.id.sync_more_delete_ly:
                    showDeleteDialog(selectedItem);
                    break;
                case R.id.sync_more_rename_ly:
                    showRenameDialog(selectedItem);
                    break;
                case R.id.sync_more_start_ly:
                    // With no network the start is refused and the manager shows its notice
                    // instead.
                    if (WebHelper.isNetworkAvailable()) {
                        showProgress();
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // setRunning gets the whole stripped path, while check gets only
                                // its first segment: 'r/sub' gives 'r'.
                                SyncFolderManager.getInstance().setRunning(true,
                                        SyncFolderHelper.stripRootSegments(selectedItem.syncPath));
                                // the folder's remote additions and changes come down, its local changes go up
                                SyncFolderManager.getInstance().check(
                                        SyncFolderHelper.stripRootSegments(selectedItem.syncPath).split("/")[0]);
                                // Posted as a second step so the progress dialog closes and the
                                // queue starts only after setRunning and check have returned.
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        SyncFolderManager2.getInstance().startNextIfIdle();
                                        AppManager.getInstance().getEventManager().dispatchContentRefresh();
                                    }

                                });
                            }

                        });
                    } else {
                        SyncFolderManager2.getInstance().showNetworkDisabled();
                        return;
                    }
                    break;
                case R.id.sync_more_stop_ly:
                    showProgress();
                    // Stop marks the folder as not running, then cancels its queued transfers
                    // using the top-level path built from syncOwner and syncPath.
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            SyncFolderManager.getInstance().setRunning(false,
                                    SyncFolderHelper.stripRootSegments(selectedItem.syncPath));
                            SyncFolderManager2.getInstance().cancelPath(
                                    SyncFolderHelper.getTopLevelPathOf(selectedItem.syncOwner, selectedItem.syncPath));
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgress();
                                    AppManager.getInstance().getEventManager().dispatchContentRefresh();
                                }

                            });
                        }

                    });
                    break;
                case R.id.sync_auto_switch:
                    String path = SyncFolderHelper.stripRootSegments(selectedItem.syncPath);
                    SyncItem sync = SyncFolderManager.getInstance().findItem(path.split("/"));
                    if (sync != null) {
                        // The switch's new checked state is written straight into the SyncItem and
                        // saved. The return skips the content refresh.
                        sync.autoSync = ((Switch) v).isChecked();
                        SyncFolderManager.getInstance().updateItem(path.split("/"), sync);
                    }
                    return;
                default:
                    break;
            }
            // Runs right after the start or stop work is posted, so the list refreshes now and
            // again when that work finishes.
            AppManager.getInstance().getEventManager().dispatchContentRefresh();
        }
    };

    ActionHandler refreshHandler = new ActionHandler() {

        @Override
        public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callbcak) {
            showProgress();
            // Param 1 is a path such as '/r/a/b'. The first character is dropped and the rest is
            // cut at the next '/', giving 'r'; '/r' alone also gives 'r'. An empty or null value
            // reaches clearRoot unchanged.
            String str = (String) params.getValue(1);
            if (!AppCommonUtil.isEmpty(str)) {
                str = str.substring(1);
                int pos = str.indexOf("/");
                if (pos > 0) {
                    str = str.substring(0, pos);
                }
            }
            // clearRoot runs on the calling thread, between the posted show and the posted dismiss
            // of the progress dialog.
            SyncFolderManager.getInstance().clearRoot(str);
            dismissProgress();
            return 0;
        }
    };

    @Override
    public boolean loadModule() {
        // Listeners are registered first, then the folders and menu tab are set up, then the
        // handlers are registered by action name with the resource manager.
        AppManager.getInstance().getEventManager().addLifecycleListener(activityListener);
        AppManager.getInstance().getEventManager().addDocListener(docListener);
        prepareFolders();
        initMoreMenu();
        AppManager.getInstance().getResourceManager().registerAction("localCopyToSyncFolder", localCopyHandler);
        AppManager.getInstance().getResourceManager().registerAction("SyncFolderCopy", syncCopyHandler);
        AppManager.getInstance().getResourceManager().registerAction("SyncFolderRefresh", refreshHandler);
        AppManager.getInstance().getResourceManager().registerAction("SyncFolderDelete", deleteHandler);
        AppManager.getInstance().getResourceManager().registerAction("SyncFolderRename", renameHandler);
        // Every 240000 ms (four minutes), with the first run after the same delay, checkAll runs
        // on the Timer's own background thread rather than the UI thread.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                SyncFolderManager.getInstance().checkAll();
            }

        }, 240000, 240000);
        return true;
    }

    /**
     * Creates the synced-folders root if it is missing and empties the sync temp area on each
     * load, so docListener never matches a temp file left by an earlier run.
     */
    void prepareFolders() {
        File syncPath = new File(StoragePaths.getSyncedFoldersPath());
        if (!syncPath.exists()) {
            syncPath.mkdirs();
        }
        FileUtils2.deleteDirectory(new File(StoragePaths.getSyncTmpPath()));
        // Calls getInstance on both managers during module load, before any user action reaches
        // them.
        SyncFolderManager.getInstance();
        SyncFolderManager2.getInstance();
    }

    void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A new dialog is built only when none is showing. The user cannot cancel it, so
                // only dismissProgress closes it.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = DialogFactory
                            .createProgressDialog(AppManager.getInstance()
                                    .getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog
                            .setMessage(AppManager.getInstance().getContext()
                                    .getString(R.string.fm_processing));
                    progressDialog.show();
                }
            }

        });

    }

    void dismissProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The null check covers a dismiss that comes with no earlier show.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * List entry from the latest long press. It is set before the type check in onTabLongClick,
     * and the menu actions use it.
     */
    FileListItem selectedItem;
    View copyItem, renameItem, startItem, stopItem, deleteItem, autoItem;
    Switch autoSwitch;

    void initMoreMenu() {
        // The menu view is inflated once; each long press only changes which of its rows are
        // visible.
        View view = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_sync_more, null);
        copyItem = view.findViewById(R.id.sync_more_copy_ly);
        renameItem = view.findViewById(R.id.sync_more_rename_ly);
        startItem = view.findViewById(R.id.sync_more_start_ly);
        stopItem = view.findViewById(R.id.sync_more_stop_ly);
        deleteItem = view.findViewById(R.id.sync_more_delete_ly);
        autoItem = view.findViewById(R.id.sync_more_auto_ly);
        autoSwitch = (Switch) view.findViewById(R.id.sync_auto_switch);
        copyItem.setOnClickListener(moreMenuListener);
        renameItem.setOnClickListener(moreMenuListener);
        startItem.setOnClickListener(moreMenuListener);
        stopItem.setOnClickListener(moreMenuListener);
        deleteItem.setOnClickListener(moreMenuListener);
        autoSwitch.setOnClickListener(moreMenuListener);
        // Tag 29 ties this content to the tab item below, whose getTag also returns 29.
        final MenuItem2 menuItem = new MenuItem2(29, view);
        TabItem.DefaultTabItem morePage = new TabItem.DefaultTabItem() {

            @Override
            public int getTag() {
                return 29;
            }

            @Override
            public int getIcon() {
                return 0;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public MenuItem2 getContentItem() {
                return menuItem;
            }

            @Override
            public boolean onTabClick(TabItem.TabInfo tabInfo) {
                return true;
            }

            @Override
            public boolean onTabLongClick(TabItem.TabInfo tabInfo) {
                selectedItem = tabInfo.listHolder;
                // Only itemType 20 or 19 gets the menu. Returning false leaves other long presses
                // unhandled.
                if (tabInfo.listHolder.itemType == 20
                        || tabInfo.listHolder.itemType == 19) {
                    String[] paths = selectedItem.syncPath.split("/");
                    // More than three '/'-separated segments is a nested entry ('a/b/c/d' gives
                    // 4), which gets copy and rename and hides auto, start and stop. Three or
                    // fewer gets the auto-sync switch, and rename is hidden.
                    if (paths.length > 3) {
                        copyItem.setVisibility(View.VISIBLE);
                        renameItem.setVisibility(View.VISIBLE);
                        autoItem.setVisibility(View.GONE);
                        startItem.setVisibility(View.GONE);
                        stopItem.setVisibility(View.GONE);
                    } else {
                        renameItem.setVisibility(View.GONE);
                        autoItem.setVisibility(View.VISIBLE);
                        // The switch shows the folder's stored auto-sync flag, looked up by
                        // childName.
                        autoSwitch.setChecked(SyncFolderManager.getInstance().isAutoSync(tabInfo.listHolder.childName));
                        // While the folder is StandBy or Running only stop is shown. Otherwise
                        // copy, start and delete are shown and stop is hidden.
                        if (selectedItem.syncState == SyncFolderConstants.SyncStatus.StandBy.ordinal()
                                || selectedItem.syncState == SyncFolderConstants.SyncStatus.Running.ordinal()) {
                            copyItem.setVisibility(View.GONE);
                            startItem.setVisibility(View.GONE);
                            deleteItem.setVisibility(View.GONE);
                            stopItem.setVisibility(View.VISIBLE);
                        } else {
                            copyItem.setVisibility(View.VISIBLE);
                            startItem.setVisibility(View.VISIBLE);
                            deleteItem.setVisibility(View.VISIBLE);
                            stopItem.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
                return false;
            }

        };
        AppManager.getInstance().getUiLayout().addTabItem(morePage);
    }

    /**
     * Pastes local files or folders into the sync folder at targetPath. The path is made relative
     * by removing the download synced-folders prefix and separator: 'D/r/a' becomes 'r/a', which
     * splits into ['r','a'] for findItem.
     */
    private boolean pasteFiles(List<FileListItem> listItems, String targetPath) {
        String string = targetPath.replace(StoragePaths.getDownloadSyncedFoldersPath() +
                File.separator, "");
        SyncItem target = SyncFolderManager.getInstance().findItem(string.split("/"));
        // If the target is unknown, nothing is copied and the result is false. Otherwise the
        // result is true, even when canPaste skips some items.
        if (target == null) {
            return false;
        }
        SyncItem sync;
        String localTargetPath = StoragePaths.getSyncedFoldersPath() +
                SyncFolderHelper.getTopLevelPath(target);
        for (FileListItem item : listItems) {
            // canPaste shows its own error dialog, so the item is simply skipped here.
            if (!canPaste(item, targetPath)) {
                continue;
            }
            sync = new SyncItem();
            SyncItem parent = target;
            sync.syncId = SyncFolderHelper.generateRandomId();
            // Each entry gets a random syncId used in path and a display name made unique among
            // the target's children, used in namePath. For example, parent path 'P' and id 'k'
            // give 'P/k'.
            sync.displayName = uniqueName(parent, item.name);
            sync.rootPath = parent.rootPath;
            sync.path = parent.path + File.separator + sync.syncId;
            sync.namePath = parent.namePath + File.separator + sync.displayName;
            sync.isFolder = item.itemType == 2 ? true : false;
            sync.modifyTime = sync.createTime = new Date().getTime();
            sync.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
            sync.action = SyncFolderConstants.SyncAction.Create.ordinal();
            if (sync.isFolder) {
                // A folder is registered and queued before its contents, then walked one directory
                // at a time. Each copyLocalFiles call handles the head of pendingPaths and appends
                // its subfolders, until the list is empty.
                pendingPaths.clear();
                pendingPaths.add(item.path);
                SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(parent.path).split("/"), sync);
                SyncFolderManager2.getInstance().enqueue(sync);
                SyncFolderManager.getInstance().refreshParent(SyncFolderHelper.stripRootSegments(sync.path.substring(0, sync.path.lastIndexOf("/"))));
                new File(StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(sync)).mkdirs();
                // The arguments stay fixed for the whole walk: the new folder's syncId and display
                // name take the place of the source root path in each entry's path.
                while (pendingPaths.size() > 0) {
                    copyLocalFiles(sync.syncId, sync.displayName, item.path, parent);
                }
                SyncFolderManager2.getInstance().startNextIfIdle();
            } else {
                File src = new File(item.path);
                File dst = new File(localTargetPath + File.separator + sync.syncId);
                // A file is added to the tree and queued only if the local copy succeeds, with its
                // length read from the copy.
                if (FileUtils2.copyFile(src, dst)) {
                    sync.length = dst.length();
                    SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(parent.path).split("/"), sync);
                    SyncFolderManager2.getInstance().enqueue(sync);
                    SyncFolderManager.getInstance().refreshParent(SyncFolderHelper.stripRootSegments(sync.path.substring(0, sync.path.lastIndexOf("/"))));
                    SyncFolderManager2.getInstance().startNextIfIdle();
                }
            }
        }
        // Fired once, after the loop, for the target path.
        AppManager.getInstance().getEventManager().dispatchContentEdited(targetPath);
        return true;
    }

    private void showCopyDialog(FileListItem item) {
        copyDialog = new FolderSelectDialog(AppManager.getInstance().getActivity(),
                FmResource.getString(R.string.hm_copy_to), true, false, new CopyDialogListener(this, item));
        copyDialog.applyWindowFlags();
        copyDialog.setCanceledOnTouchOutside(false);
        copyDialog.showDialog();
    }

    private void showDeleteDialog(final FileListItem item) {
        String[] paths = SyncFolderHelper.stripRootSegments(item.syncPath).split("/");
        final SyncItem syncItem = SyncFolderManager.getInstance().findItem(paths);
        if (syncItem == null) {
            return;
        }
        // Depth is read from the stored item's path. Exactly three segments means a top-level
        // folder, which is only removed locally and unlinked; no Delete action is queued.
        paths = syncItem.path.split("/");
        if (paths.length == 3) {
            deleteDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
            deleteDialog.setTitle(FmResource.getString(R.string.nui_warning));
            deleteDialog.getContentView().setVisibility(View.GONE);
            deleteDialog.getMessageView().setVisibility(View.VISIBLE);
            deleteDialog.getMessageView().setText(FmResource.getString(R.string.sync_delete_local));
            deleteDialog.getPositiveButton().setEnabled(true);
            deleteDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes the stored local folder, unlinks the entry by the list item's
                    // childName, then reports the download synced-folders root as changed.
                    deleteDialog.dismiss();
                    String path = StoragePaths.getSyncedFoldersPath() +
                            SyncFolderHelper.getTopLevelPath(syncItem);
                    FileUtils2.deleteFile(new File(path));
                    SyncFolderManager.getInstance().unlink(null, item.childName);
                    AppManager.getInstance().getEventManager().dispatchContentDeleted(
                            StoragePaths.getDownloadSyncedFoldersPath());
                }
            });
            deleteDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();
        } else {
            // Deeper entries get a confirm dialog that the back key cannot cancel. Confirming goes
            // through deleteEntry, which also queues a Delete action.
            dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
            dialog.setTitle(R.string.menu_more_confirm);
            dialog.getDialog().setCancelable(false);
            dialog.getContentView().setVisibility(View.GONE);
            dialog.getMessageView().setVisibility(View.VISIBLE);
            dialog.getMessageView().setText(FmResource.getString(R.string.cloud_delete_tips));
            dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteEntry(syncItem);
                    dialog.dismiss();
                }
            });
            dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void showRenameDialog(final FileListItem item) {
        dialog = new ConfirmDialog(
                AppManager.getInstance().getActivity());
        dialog.getMessageView().setVisibility(View.GONE);
        final EditText input = dialog.getInputEditText();
        input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and is consumed, so it cannot add a newline.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.dismissInputSoft(view);
                    return true;
                }
                return false;
            }
        });
        // The field starts with the name minus its extension. OK stays disabled until the cleaned
        // text is non-blank and differs from that name.
        final String originalName = FileUtils2.getFileNameWithoutExtension(item.path);
        input.setText(originalName);
        input.setSelectAllOnFocus(true);
        dialog.setTitle(R.string.fx_string_rename);
        final View okButton = dialog.getPositiveButton();
        okButton.setEnabled(false);
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String retStr = input.getText().toString();
                String string = sanitize(retStr);
                if (!retStr.equals(string)) {
                    // Setting the cleaned text fires this watcher again, but that pass finds
                    // nothing to strip, so it does not loop. The cursor is moved to the end.
                    input.setText(string);
                    input.setSelection(string.length());
                }
                if ((string.trim().length() == 0) ||
                        string.equals(originalName)) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            private String sanitize(CharSequence charSequence) {
                // Removes slash, colon, asterisk, question mark, angle brackets, vertical bar,
                // double quote, newline and tab. The colon is escaped in the class, so a backslash
                // itself is not removed.
                return Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(charSequence).replaceAll("");
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Quick repeat taps are dropped, so one rename is not queued twice.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }

                String path = SyncFolderHelper.stripRootSegments(item.syncPath);
                // check same name
                String folderPath = path.substring(0, path.lastIndexOf("/"));
                String newName;
                // itemType 20 takes the typed name as it is. Other types keep the original
                // extension, so 'report.pdf' renamed to 'final' becomes 'final.pdf'.
                if (item.itemType == 20) {
                    newName = input.getText().toString().trim();
                    if (SyncFolderManager.getInstance().existsChild(folderPath.split("/"), newName)) {
                        AppManager.getInstance().getStatistics();
                        // On a name clash the toast appears and the dialog stays open, because the
                        // return skips the dismiss.
                        ToastUtil.show(FmResource.getString(R.string.fm_floder_exist));
                        return;
                    }
                } else {
                    newName = input.getText().toString().trim() + "." + FileUtils2.getExtension(item.path);
                    if (SyncFolderManager.getInstance().existsChild(folderPath.split("/"), newName)) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString(R.string.fm_file_exist));
                        return;
                    }
                }
                SyncItem target = SyncFolderManager.getInstance().findItem(path.split("/"));
                if (target != null) {
                    String srcPath = StoragePaths.getSyncedFoldersPath() +
                            SyncFolderHelper.getTopLevelPath(target);
                    String localTargetPath = StoragePaths.getSyncedFoldersPath() +
                            SyncFolderHelper.getTopLevelPath(target);
                    // The item is marked StandBy with the Rename action, and oldName keeps the
                    // previous display name. renameChild gets the first segment of the unstripped
                    // syncPath.
                    target.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
                    target.action = SyncFolderConstants.SyncAction.Rename.ordinal();
                    target.oldName = target.displayName;
                    target.displayName = newName;
                    String[] itemRootPath = item.syncPath.split("/");
                    SyncFolderManager.getInstance().renameChild(itemRootPath[0], path.split("/"), newName);
                    AppManager.getInstance().getEventManager().dispatchContentRefresh();
                    SyncFolderManager2.getInstance().enqueue(target);
                    SyncFolderManager.getInstance().refreshParent(SyncFolderHelper.stripRootSegments(target.path.substring(0, target.path.lastIndexOf("/"))));
                    SyncFolderManager2.getInstance().startNextIfIdle();
                    // The stored local copy is not moved here. srcPath and localTargetPath name
                    // the same path and go to the exported event together with the new name.
                    AppManager.getInstance().getEventManager().dispatchContentExported(target.isFolder, localTargetPath, srcPath, newName);
                }
                // The dialog is also dismissed when the target is not found in the tree.
                dialog.dismiss();
            }
        });
        dialog.show();
        // Disabled again after show, because the field still holds the original name.
        okButton.setEnabled(false);
        AppUtil.showSoftInput(input);
    }

    /**
     * Marks the entry as deleted with the Delete action, saves it in the tree, queues it and
     * starts the queue. The local copy is removed right after that.
     */
    private void deleteEntry(SyncItem sync) {
        sync.delete = true;
        sync.action = SyncFolderConstants.SyncAction.Delete.ordinal();
        SyncFolderManager.getInstance().updateItem(SyncFolderHelper.stripRootSegments(sync.path).split("/"), sync);
        SyncFolderManager2.getInstance().enqueue(sync);
        SyncFolderManager2.getInstance().startNextIfIdle();
        String path = StoragePaths.getSyncedFoldersPath() +
                SyncFolderHelper.getTopLevelPath(sync);
        FileUtils2.deleteFile(new File(path));
        AppManager.getInstance().getEventManager().dispatchContentDeleted(StoragePaths.getDownloadSyncedFoldersPath());
    }

    /**
     * Returns name unchanged when the target has no child list. Otherwise makeUniqueNameInList
     * gets every sibling's display name.
     */
    private String uniqueName(SyncItem targetDir, String name) {
        List<String> list = new ArrayList<String>();
        List<SyncItem> siblings = SyncFolderManager.getInstance().listChildren(
                SyncFolderHelper.stripRootSegments(targetDir.path).split("/"));
        if (siblings != null) {
            for (SyncItem item : siblings) {
                list.add(item.displayName);
            }
        } else {
            return name;
        }
        return FileUtils2.makeUniqueNameInList(name, list);
    }

    final boolean canPaste(FileListItem src, String targetPath) {
        String srcPath = StoragePaths.getDownloadSyncedFoldersPath() +
                File.separator + SyncFolderHelper.stripRootSegments(src.syncPath);
        String errMsg = "";
        // Checks run in order and the first one that matches wins. First, an itemType 20 source
        // whose own path is a prefix of the target, for example source 'D/r/a' and target
        // 'D/r/a/b'. Second, a target equal to the download synced-folders root. Third, a target
        // inside the tree whose item is StandBy or Running.
        if (src.itemType == 20 && targetPath.startsWith(srcPath)) {
            errMsg = String.format(FmResource.getString(R.string.sync_copy_self), src.name);
        } else if (StoragePaths.getDownloadSyncedFoldersPath().equals(targetPath)) {
            errMsg = FmResource.getString(R.string.sync_copy_unable);
        } else if (targetPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
            String string = targetPath.replace(StoragePaths.getDownloadSyncedFoldersPath() +
                    File.separator, "");
            // The target is looked up by its path relative to the root; an unknown target passes.
            SyncItem item = SyncFolderManager.getInstance().findItem(string.split("/"));
            if (item != null && (item.status == SyncFolderConstants.SyncStatus.StandBy.ordinal() ||
                    item.status == SyncFolderConstants.SyncStatus.Running.ordinal())) {
                errMsg = FmResource.getString(R.string.sync_copy_unable);
            }
        }
        // The error appears in a posted one-button dialog. Returning false makes every caller skip
        // the item.
        if (!AppCommonUtil.isEmpty(errMsg)) {
            final String message = errMsg;
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dialog.setTitle(R.string.fx_string_error);
                    dialog.getContentView().setVisibility(View.GONE);
                    dialog.getMessageView().setVisibility(View.VISIBLE);
                    dialog.getMessageView().setText(message);
                    dialog.getNegativeButton().setVisibility(View.GONE);
                    dialog.getPositiveButton().setEnabled(true);
                    dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Copies a sync entry out to the local folder targetParent. A file goes from its stored copy
     * to targetParent plus its display name; a folder is rebuilt breadth-first.
     */
    final void copyToLocal(FileListItem item, String targetParent) {
        String string = SyncFolderHelper.stripRootSegments(item.syncPath);
        SyncItem sync = SyncFolderManager.getInstance().findItem(string.split("/"));
        if (sync == null) {
            return;
        }
        if (sync.isFolder) {
            pendingFolders.clear();
            pendingFolders.add(sync);
            // The top folder is named after the list item, passed through getUniqueFolderName, and
            // created before the walk.
            String targetPath = targetParent + File.separator + item.name;
            targetPath = FileUtils2.getUniqueFolderName(targetPath);
            new File(targetPath).mkdirs();
            // copyLocalChildren handles the head of pendingFolders and appends its subfolders.
            // srcParent stays the top folder's namePath, so every child maps to a path relative to
            // it.
            while (pendingFolders.size() > 0) {
                copyLocalChildren(sync.namePath, targetPath);
            }
        } else {
            String fromSrc = StoragePaths.getSyncedFoldersPath() +
                    SyncFolderHelper.getTopLevelPath(sync);
            String dst = targetParent + File.separator + sync.displayName;
            dst = FileUtils2.getUniqueFolderName(dst);
            AndroidLogger.debug("jdoe", String.format("copy : %s -> %s", fromSrc, dst));
            FileUtils2.copyFilePath(fromSrc, dst);
        }
    }

    /**
     * Breadth-first queue of sync folders for copyToLocal and copyWithinSync. Each walk clears it
     * first, and every call removes exactly one head.
     */
    List<SyncItem> pendingFolders = new ArrayList<SyncItem>();
    /**
     * Breadth-first queue of local directories for the folder walk in pasteFiles.
     */
    private List<String> pendingPaths = new ArrayList<String>();

    private void copyLocalChildren(String srcParent, String targetParent) {
        try {
            // Example: srcParent 'N/Docs' and child namePath 'N/Docs/sub/a.pdf' give 'sub/a.pdf',
            // which is copied to targetParent/sub/a.pdf. Subfolders are created and queued instead
            // of copied.
            SyncItem item = pendingFolders.get(0);
            List<SyncItem> children = SyncFolderManager.getInstance().listChildren(
                    SyncFolderHelper.stripRootSegments(item.path).split("/"));
            for (SyncItem child : children) {
                String string = SyncFolderHelper.getTopLevelPath(child);
                String src = child.namePath.replace(srcParent + File.separator, "");
                String dst = targetParent + File.separator + src;
                if (child.isFolder) {
                    pendingFolders.add(child);
                    new File(dst).mkdirs();
                } else {
                    string = StoragePaths.getSyncedFoldersPath() + string;
                    AndroidLogger.debug("jdoe", String.format("copy : %s -> %s", string, dst));
                    FileUtils2.copyFilePath(string, dst);
                }
            }
            // The head is removed on success and on any exception, so each call shrinks the
            // caller's loop by one.
            pendingFolders.remove(0);
        } catch (Exception e) {
            pendingFolders.remove(0);
            e.printStackTrace();
        }
    }

    /**
     * Duplicates an entry inside the sync tree, under the folder at targetPath, which is made
     * relative by dropping the download root prefix. If the source or target is missing, the
     * method returns without dispatching an event.
     */
    final void copyWithinSync(FileListItem item, String targetPath) {
        String string = SyncFolderHelper.stripRootSegments(item.syncPath);
        SyncItem src = SyncFolderManager.getInstance().findItem(string.split("/"));
        string = StoragePaths.getDownloadSyncedFoldersPath() + File.separator;
        String target = targetPath.replace(string, "");
        SyncItem parent = SyncFolderManager.getInstance().findItem(target.split("/"));
        if (src == null || parent == null) {
            return;
        }
        // The copy's syncId is the source id plus '-' and a random id, so 'abc' and 'k9' give
        // 'abc-k9', which differs from the source id even in the same folder.
        string = "-" + SyncFolderHelper.generateRandomId();
        SyncItem sync = new SyncItem();
        sync.syncId = src.syncId + string;
        sync.displayName = uniqueName(parent, src.displayName);
        sync.rootPath = parent.rootPath;
        sync.path = parent.path + File.separator + src.syncId + string;
        sync.namePath = parent.namePath + File.separator + sync.displayName;
        sync.modifyTime = sync.createTime = new Date().getTime();
        sync.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
        sync.action = SyncFolderConstants.SyncAction.Create.ordinal();
        String localTargetPath;
        // A folder copy is added, created locally and queued before its contents.
        // copyFolderChildren then walks the source tree, with src.path as the base.
        if (src.isFolder) {
            pendingFolders.clear();
            pendingFolders.add(src);
            sync.isFolder = true;
            SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(parent.path).split("/"), sync);
            new File(StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(sync)).mkdirs();
            SyncFolderManager2.getInstance().enqueue(sync);
            while (pendingFolders.size() > 0) {
                copyFolderChildren(src.path, sync);
            }
            SyncFolderManager.getInstance().refreshParent(SyncFolderHelper.stripRootSegments(sync.path.substring(0, sync.path.lastIndexOf("/"))));
            SyncFolderManager2.getInstance().startNextIfIdle();
        } else {
            String fromPath = StoragePaths.getSyncedFoldersPath() +
                    SyncFolderHelper.getTopLevelPath(src);
            // A file's local copy goes under the parent's stored folder and is named by the new
            // id.
            localTargetPath = StoragePaths.getSyncedFoldersPath() +
                    SyncFolderHelper.getTopLevelPath(parent) + File.separator +
                    src.syncId + string;
            localTargetPath = FileUtils2.getUniqueFolderName(localTargetPath);
            File srcFile = new File(fromPath);
            AndroidLogger.debug("jdoe", String.format("copy : %s -> \n%s", fromPath, localTargetPath));
            // The file is added and queued only when the copy succeeds, and its length is read
            // from the source file. The tree position here uses the target's relative segments.
            if (FileUtils2.copyFilePath(fromPath, localTargetPath)) {
                sync.length = srcFile.length();

                SyncFolderManager.getInstance().addItem(target.split("/"), sync);
                SyncFolderManager2.getInstance().enqueue(sync);
                SyncFolderManager.getInstance().refreshParent(SyncFolderHelper.stripRootSegments(sync.path.substring(0, sync.path.lastIndexOf("/"))));
                SyncFolderManager2.getInstance().startNextIfIdle();
            }
        }
        AppManager.getInstance().getEventManager().dispatchContentEdited(targetPath);
    }

    /**
     * Copies the children of the head of pendingFolders into the copy rooted at dstParent. A
     * folder is always added before it is queued, so each child's new parent is already in the
     * tree when it is looked up.
     */
    private void copyFolderChildren(String srcPath, SyncItem dstParent) {
        try {
            SyncItem pendingItem = pendingFolders.get(0);
            String string = SyncFolderHelper.stripRootSegments(pendingItem.path);
            String[] paths = string.split("/");
            List<SyncItem> children = SyncFolderManager.getInstance().listChildren(paths);
            string = SyncFolderHelper.getTopLevelPath(dstParent);
            // getTopLevelPath results are appended to the storage root with no separator between,
            // so dropping the first character gives a path relative to that root.
            String dstName = string.substring(1);
            for (SyncItem child : children) {
                String srcLocalPath = StoragePaths.getSyncedFoldersPath() +
                        SyncFolderHelper.getTopLevelPath(child);
                String relativePath = dstName + File.separator +
                        child.path.replace(srcPath + File.separator, "");
                String dstLocalPath = FileUtils2.getUniquePath(StoragePaths.getSyncedFoldersPath() +
                        File.separator + relativePath);
                String dstLocalParent = FileUtils2.getUniquePath(StoragePaths.getSyncedFoldersPath() +
                        File.separator + FileUtils2.getParentDir(relativePath) + File.separator + child.displayName);
                // Example: srcPath 'P/s', child path 'P/s/x/f' and dstParent.path 'Q/c' give
                // childPath 'Q/c/x/f', whose parent 'Q/c/x' is stripped and looked up.
                String childPath = dstParent.path + File.separator +
                        child.path.replace(srcPath + File.separator, "");
                string = SyncFolderHelper.stripRootSegments(childPath.substring(0, childPath.lastIndexOf("/")));
                AndroidLogger.debug("jdoe", String.format("copy : %s -> \n%s\n%s\n(%s)",
                        srcLocalPath, dstLocalPath, dstLocalParent, string));
                SyncItem parentItem = SyncFolderManager.getInstance().findItem(string.split("/"));
                if (parentItem != null) {
                    SyncItem sync = new SyncItem();
                    // Children keep the source child's syncId, because their path already sits
                    // under the copy's suffixed id. The display name is the file name of a path
                    // passed through getUniquePath.
                    sync.syncId = child.syncId;
                    sync.displayName = FileUtils2.getFileName(dstLocalParent);
                    sync.rootPath = parentItem.rootPath;
                    sync.path = parentItem.path + File.separator + sync.syncId;
                    sync.namePath = parentItem.namePath + File.separator + sync.displayName;
                    sync.modifyTime = sync.createTime = new Date().getTime();
                    sync.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
                    sync.action = SyncFolderConstants.SyncAction.Create.ordinal();
                    // A subfolder is queued for a later call and created both at dstLocalPath and
                    // at the local path derived from the new item.
                    if (child.isFolder) {
                        pendingFolders.add(child);
                        new File(dstLocalPath).mkdirs();
                        sync.isFolder = true;
                        SyncFolderManager.getInstance().addItem(string.split("/"), sync);
                        String localPath = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(sync);
                        new File(localPath).mkdirs();
                        SyncFolderManager2.getInstance().enqueue(sync);
                    } else {
                        File src = new File(srcLocalPath);
                        // A file is registered and queued only if copying from the source's stored
                        // file succeeds.
                        if (FileUtils2.copyFilePath(srcLocalPath, dstLocalPath)) {
                            sync.length = src.length();

                            SyncFolderManager.getInstance().addItem(string.split("/"), sync);
                            SyncFolderManager2.getInstance().enqueue(sync);
                        }
                    }
                }
            }
            pendingFolders.remove(0);
        } catch (Exception e) {
            // The head is removed even on failure, so the loop in copyWithinSync always advances.
            pendingFolders.remove(0);
            e.printStackTrace();
        }
    }

    /**
     * Handles one local directory, the head of pendingPaths, for pasteFiles. syncFolder and
     * parentPath are the new top folder's id and display name, and srcPath is the local folder
     * being pasted.
     */
    private void copyLocalFiles(String syncFolder, String parentPath, String srcPath, SyncItem parent) {
        String string = pendingPaths.get(0);
        File srcDir = new File(string);
        // A directory that has vanished, or whose listFiles returns null, is dropped from the list
        // so the caller's loop continues.
        if (!srcDir.exists()) {
            pendingPaths.remove(0);
            return;
        }
        File[] reclusFile = srcDir.listFiles();
        if (reclusFile == null) {
            pendingPaths.remove(0);
            return;
        }
        for (File entry : reclusFile) {
            // Replacing srcPath maps each entry into the copy. srcPath '/s/Docs', entry
            // '/s/Docs/sub/a.pdf', syncFolder 'k' and parentPath 'Docs' give 'k/sub/a.pdf' for
            // path and 'Docs/sub/a.pdf' for namePath.
            String child = syncFolder + entry.getPath().replace(srcPath, "");
            String childParent = parentPath + entry.getPath().replace(srcPath, "");
            SyncItem sync = new SyncItem();
            // Nested entries use the file name as both syncId and display name; only the top
            // folder gets a random id.
            sync.syncId = entry.getName();
            sync.displayName = entry.getName();
            sync.rootPath = parent.rootPath;
            sync.path = parent.path + File.separator + child;
            sync.namePath = parent.namePath + File.separator + childParent;
            sync.isFolder = entry.isDirectory() ? true : false;
            sync.modifyTime = sync.createTime = new Date().getTime();
            sync.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
            sync.action = SyncFolderConstants.SyncAction.Create.ordinal();
            // addPath without its last segment is the entry's parent in the tree, so
            // 'P/k/sub/a.pdf' gives 'P/k/sub'.
            String addPath = parent.path + File.separator + child;
            addPath = addPath.substring(0, addPath.lastIndexOf("/"));
            if (sync.isFolder) {
                SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(addPath).split("/"), sync);
                SyncFolderManager2.getInstance().enqueue(sync);
                string = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(sync);
                new File(string).mkdirs();
                // A subdirectory is added and queued first, then appended to pendingPaths for a
                // later call.
                pendingPaths.add(entry.getPath());
            } else {
                string = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(sync);
                File dst = new File(string);
                // A file is added and queued only when the local copy succeeds, with its length
                // read from the copy.
                if (FileUtils2.copyFile(entry, dst)) {
                    sync.length = dst.length();

                    SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(addPath).split("/"), sync);
                    SyncFolderManager2.getInstance().enqueue(sync);
                }
            }
        }
        // The head is removed once all of its entries are handled, which ends this step of the
        // walk.
        pendingPaths.remove(0);
    }
}
