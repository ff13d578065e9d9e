package app.cloud;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.fx.app.AppModule;
import com.fx.app.old.DM_Event;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.fx.app.AppManager;
import com.fx.app.old.TaskKeys;
import com.fx.module.cpdf.CryptoHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import app.filebrowser.sort.SortMenu;
import app.menu.MenuItemWithHeight;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.convert.create.ConvertCreateController;
import app.ui.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {
    public static String HAVE_NEW_TASK;

    public static final String cacheDir;
    private static ArrayList<CloudTransferTask> pendingTasks;
    public static int activeTaskIndex;

    private static int maxConcurrentTasks;
    private CloudTransferTask currentTask;
    private ButtonDialog taskDialog;
    private LinearLayout downloadListLayout;
    private LinearLayout uploadListLayout;

    FileBrowserView fileListView;
    List<CloudProvider> fileItems = new ArrayList<>();

    List<CloudProvider> selectedItems = new ArrayList<>();
    ToolbarItem actionButton;
    ToolbarItem editButton;

    ToolbarItem selectAllButton;
    ToolbarItem cancelButton;

    ToolbarItem copyItem;
    ToolbarItem addButton;
    ToolbarItem createFolderButton;
    UIThemeImageView backButton;
    ConvertCreateController cloudAccount;
    ToolbarItem moveButton;
    List<CloudParams> accountList = new ArrayList<>();

    MenuItemWithHeight addPlaceItem;
    MenuItemWithHeight shareItem;
    MenuItemWithHeight copyButton;
    SortMenu sortMenu;
    protected CloudParams currentAccount;
    protected CloudParams cloudDocsSource;
    protected CloudParams accountItem;
    ToolbarItem backItem;
    BaseBar2  toolbar;
    private MenuItemWithHeight accountHeaderItem;
    private String currentPath;
    private FileListItem selectedItem;
    private ImageView backImage;
    private int errorCode;
    private boolean isFirstLoad;

    /**
     * When either list has rows, currentTask must be non-null here.
     */
    private void resetCurrentTaskView() {
        if (taskDialog != null && taskDialog.isShowing()) {
            if ((uploadListLayout != null && uploadListLayout.getChildCount() > 0) || (downloadListLayout != null && downloadListLayout.getChildCount() > 0)) {
                View taskView;
                if (currentTask.operation == 1) {
                    // Same tag scheme as the progress handler: row tag option + 20000, icon tag
                    // option.
                    taskView = uploadListLayout.findViewWithTag(currentTask.option + 20000);
                } else {
                    taskView = downloadListLayout.findViewWithTag(currentTask.option + 20000);
                }
                if (taskView != null) {
                    ((UIThemeImageView) taskView.findViewWithTag(currentTask.option)).setImageResource(R.drawable.nui_cloud_task_start);
                    ((ProgressBar) taskView.findViewById(R.id.networkprogressbar)).setProgress(0);
                    ((TextView) taskView.findViewById(R.id.networkfilesize)).setText("0/" + FileUtils2.formatSize(currentTask.fileSize));
                }
            }
        }
    }



    private String getParentFolderName(String absolutePath) {
        // Second-to-last path segment: "/a/b/c.pdf" gives "b"; paths with fewer segments throw.
        String[] paths = absolutePath.split("/");
        return paths[paths.length - 2];
    }

    private void onProgressUpdate(int resultCode) {
        View findViewWithTag;
        String replace;
        if (resultCode == 0) {
            CloudTransferTask currentTask = this.currentTask;
            if (currentTask == null) {
                return;
            }
            if (currentTask.operation == 1) {
                replace = FmResource.getString(R.string.cloud_uploadtaskfinishsuccess).replace("%1$s", this.currentTask.ownerId);
                String str = this.currentTask.localPath;
                // substring from the last '/' keeps the slash, so "/a/b.pdf" gives "/b.pdf";
                // localPath must contain a '/' or substring(-1) throws.
                replace = replace.replace("%2$s", str.substring(str.lastIndexOf("/")));
                fileListView.refresh(true);
            } else {
                replace = FmResource.getString(R.string.cloud_downloadtaskfinishsuccess).replace("%1$s", this.currentTask.ownerId);
                String substring = this.currentTask.localPath;
                replace = replace.replace("%2$s", substring.substring(substring.lastIndexOf("/"))).replace("%3$s", StoragePaths.getDownloadZalteroPath());
                //复制下载的缓存文件，android11以上方法不同
                File cacheFile = new File(currentTask.localPath);
                // cacheFile is captured before localPath is reassigned below, so the delete at the
                // end always removes the original cache file and not the saved copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    FileUtils2.SaveRequest request = new FileUtils2.SaveRequest();
                    request.fileName = cacheFile.getName();
                    request.filePath = currentTask.localPath;
                    // subDir is the cache file's parent directory relative to the storage root, so
                    // the saved copy keeps the same folder layout under Downloads.
                    request.subDir = FileUtils2.getParentDir(request.filePath).replace(StoragePaths.getRootPath(), "");
                    Uri resultUri = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), request);
                    if (resultUri == null) {
                        replace = FmResource.getString(R.string.cloud_downloadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                        String str2 = this.currentTask.localPath;
                        replace = replace.replace("%2$s", str2.substring(str2.lastIndexOf("/")));
                    } else {
                        this.currentTask.localPath = AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), resultUri);
                    }
                } else {
                    // Below Android 11 the copy mirrors the cache path relative to the storage
                    // root under the download folder, e.g. root/acct/f.pdf becomes
                    // downloadPath/acct/f.pdf.
                    String copyCacheFolderPath = currentTask.localPath.replace(StoragePaths.getRootPath(), "");
                    File copyCacheFile = new File(StoragePaths.getDownloadZalteroPath() + File.separator + copyCacheFolderPath);


                    if (!FileUtils2.copyFile(cacheFile, copyCacheFile)) {
                        replace = FmResource.getString(R.string.cloud_downloadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                        String str2 = this.currentTask.localPath;
                        replace = replace.replace("%2$s", str2.substring(str2.lastIndexOf("/")));
                    } else {
                        //处理后的地址
                        this.currentTask.localPath = copyCacheFile.getPath();

                    }
                }

                // The cache file is deleted whether or not the copy succeeded; on failure the
                // downloaded data is gone and only the failure toast remains.
                cacheFile.delete();
            }
            AppManager.getInstance().getStatistics();
            ToastUtil.showTimed(replace, 6000L);
            // Rows are only touched while the dialog is showing and at least one list has
            // children; a row's tag is option + 20000 and its icon's tag is option, e.g. option 3
            // gives row 20003 and icon 3.
            if (!(this.taskDialog == null || !this.taskDialog.isShowing() || ((this.uploadListLayout == null || this.uploadListLayout.getChildCount() <= 0) && (this.downloadListLayout == null || this.downloadListLayout.getChildCount() <= 0)))) {
                if (activeTaskIndex == 0) {
                    if (currentTask.operation == 1) {
                        findViewWithTag = uploadListLayout.findViewWithTag(currentTask.option + 20000);
                    } else {
                        findViewWithTag = downloadListLayout.findViewWithTag(currentTask.option + 20000);
                    }
                    AndroidLogger.debug("CloudTask", String.format("Find CurTask  -  %d", new Object[]{Integer.valueOf(this.currentTask.option)}));
                    ((ImageView) findViewWithTag.findViewWithTag(this.currentTask.option)).setVisibility(View.GONE);
                    ((ProgressBar) findViewWithTag.findViewById(R.id.networkprogressbar)).setVisibility(View.GONE);
                    ((TextView) findViewWithTag.findViewById(R.id.networkfilesize)).setVisibility(View.GONE);
                }
            }
            // retryCount 1 marks the task as done, so findTaskFromIndex skips it from now on.
            this.currentTask.cancelled = false;
            this.currentTask.retryCount = 1;
            // The search starts at the finished task's own index, which is skipped because it is
            // now done; if the task is not in the list, indexOf returns -1, which is clamped to 0
            // and the whole list is scanned.
            this.currentTask = findTaskFromIndex(pendingTasks.indexOf(currentTask));
            finishTask();
        } else {
            // Result 50 adds a memory-full toast on top of the normal failure handling below.
            if (resultCode == 50) {
                AppManager.getInstance().getStatistics();
                ToastUtil.show(FmResource.getString(R.string.cloud_mem_full));
            }
            if (this.currentTask != null) {
                if (this.currentTask.operation == 1) {
                    replace = FmResource.getString(R.string.cloud_uploadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                    String str3 = this.currentTask.localPath;
                    replace = replace.replace("%2$s", str3.substring(str3.lastIndexOf("/")));
                } else {
                    File tmpFile = new File(this.currentTask.localPath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    replace = FmResource.getString(R.string.cloud_downloadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                    String str4 = this.currentTask.localPath;
                    replace = replace.replace("%2$s", str4.substring(str4.lastIndexOf("/")));
                }
                // The failure toast appears only while a queue run is active, i.e. activeTaskIndex
                // is 0.
                if (activeTaskIndex == 0) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showTimed(replace, 6000L);
                }
                resetCurrentTaskView();
                int taskIndex = pendingTasks.indexOf(this.currentTask);
                if (taskIndex != -1) {
                    // The failed task is replaced at the same index by a new instance with the
                    // same fields, option and retryCount, so it stays pending but is not the
                    // object that just ran.
                    CloudTransferTask task = new CloudTransferTask(this.currentTask.operation, this.currentTask.accountName, this.currentTask.sourceId, this.currentTask.targetId, this.currentTask.localPath, this.currentTask.fileId, this.currentTask.parentId, this.currentTask.fileName, this.currentTask.fileSize, this.currentTask.folderId, this.currentTask.folderName, this.currentTask.ownerId, this.currentTask.remoteName, this.currentTask.extra, this.currentTask.retryCount);
                    task.option = this.currentTask.option;
                    if (pendingTasks.size() > taskIndex) {
                        pendingTasks.remove(taskIndex);
                    }
                    pendingTasks.add(taskIndex, task);
                }
                this.currentTask = null;
                // Result 51 stops the queue; any other failure moves on to the next pending task
                // after the failed one, so the failed task is not retried in this pass.
                if (pendingTasks.size() > taskIndex + 1 && resultCode != 51) {
                    this.currentTask = findTaskFromIndex(taskIndex + 1);
                    finishTask();
                }
                if (resultCode == 51) {
                    activeTaskIndex = -1;
                    dismissProgressDialog();
                }
            }
        }
        // The task list is persisted after both success and failure so retryCount changes survive.
        saveCloudTasks();
    }

    /**
     * Returns the first task at or after i whose retryCount is 0; a negative i starts at 0, and
     * null means nothing is pending.
     */
    private CloudTransferTask findTaskFromIndex(int i) {
        if (i < 0) {
            i = 0;
        }
        if (pendingTasks.size() > 0) {
            while (i < pendingTasks.size()) {
                if (pendingTasks.get(i).retryCount == 0) {
                    return pendingTasks.get(i);
                }
                i++;
            }
        }
        return null;
    }

    private void queueDownloads(List<FileListItem> downloadItems) {
        AppManager.getInstance().getMainHandler().execute(new CollectItemsTask(this, downloadItems));
    }

    public static String getGrandParentName(String absolutePath) {
        String[] paths = absolutePath.split("/");
        // Third-to-last path segment: "/a/b/c.pdf" gives "a".
        return paths[paths.length - 3];
    }

    private void updateSelectAllText() {
        if (fileListView.isAllSelected()) {
            selectAllButton.setText(R.string.nui_deselect_all);
        } else {
            selectAllButton.setText(R.string.fx_string_select_all);
        }
    }

    /**
     * With cacheDir "/cache/", "/cache/acct/owner/dir/f.pdf" becomes "/acct/owner/dir/f.pdf" and
     * the result is "/dir/f.pdf", starting one character before the fourth element.
     */
    public static String getRelativePath(String absolutePath) {
        String str = absolutePath.replace(cacheDir, "/");
        String[] elements = str.split("/");
        // 替换结果未被使用
        str.replace(elements[1], "");
        str.replace(elements[2], "");
        return str.substring(str.indexOf(elements[3]) - 1);
    }

    final void handleSaveConfirm(List<FileListItem> items, List<FileListItem> targetFiles, List<FileListItem> unknowFiles, DM_Event.Callback callback) {
        List<SyncItem> syncItems = SyncFolderManager.getInstance().getSyncItems(null);
        // Items inside a sync folder go to unknowFiles and the rest to targetFiles; the callback
        // always reports success with code 0.
        for (FileListItem item : items) {
            if (isInSyncFolder(item, syncItems)) {
                unknowFiles.add(item);
            } else {
                targetFiles.add(item);
            }
        }
        callback.onResult(null, true, 0);
    }

    /**
     * Rebuilds pendingTasks under the lock from rows whose account name (column 2) and owner id
     * (column 11) match the current account.
     */
    private void loadTasksFromDatabase() {
        synchronized (this) {
            pendingTasks.clear();
            if (currentAccount != null) {
                AndroidLogger.debug("CloudTask", String.format("--55-- getTaskListFromDataBase()  %s - %s", new Object[]{currentAccount.account.getName(), currentAccount.ownerId}));
                Cursor dbCursor = AppManager.getInstance().getModuleConfig().query("cloudtask", null, null, null, null, null, null);
                if (dbCursor != null && dbCursor.getCount() > 0) {
                    for (int i = 0; i < dbCursor.getCount(); i++) {
                        dbCursor.moveToPosition(i);
                        if (currentAccount.account.getName().equals(dbCursor.getString(2)) && currentAccount.ownerId.equals(dbCursor.getString(11))) {
                            CloudTransferTask currentTask = this.currentTask;
                            // A row matching the running task by operation, local path, file id
                            // and option reuses the live object, so its state and handler are
                            // kept.
                            if (currentTask == null || currentTask.operation != dbCursor.getInt(1) || !currentTask.localPath.equals(dbCursor.getString(3)) || !currentTask.fileId.equals(dbCursor.getString(4)) || currentTask.option != dbCursor.getInt(8)) {
                                try {
                                    // Column 9 is stored encrypted; an empty value becomes ""
                                    // without decrypting.
                                    String tmpKey = AppCommonUtil.isEmpty(dbCursor.getString(9)) ? "" : CryptoHelper.decryptValue("TASK_KEY_PLACEHOLDER", dbCursor.getString(9));
                                    CloudTransferTask task = new CloudTransferTask(dbCursor.getInt(1), dbCursor.getString(2), dbCursor.getString(15), dbCursor.getString(16), dbCursor.getString(3), dbCursor.getString(4), dbCursor.getString(5), dbCursor.getString(6), dbCursor.getInt(7), tmpKey, dbCursor.getString(10), dbCursor.getString(11), dbCursor.getString(12), dbCursor.getString(13), dbCursor.getInt(14));
                                    task.cancelled = false;
                                    task.setHandler(uiHandler);
                                    task.option = dbCursor.getInt(8);
                                    // maxConcurrentTasks only grows, to the largest option loaded.
                                    if (task.option > maxConcurrentTasks) {
                                        maxConcurrentTasks = task.option;
                                    }
                                    pendingTasks.add(task);
                                } catch (Exception e2) {
                                    // 跳过解析失败的记录
                                }
                            } else {
                                pendingTasks.add(this.currentTask);
                            }
                        }
                    }
                }
                dbCursor.close();
            } else {
                AndroidLogger.debug("CloudTask", String.format("--55-- getTaskListFromDataBase() mCurrentUser=null!", new Object[0]));
            }
        }
    }

    final void addDownloadTasks(final List<FileListItem> fileListItems) {
        AppManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The new-task flag and hotspot are set only for a non-empty list, but the tasks
                // are saved and the toast shown either way.
                if (fileListItems.size() > 0) {
                    AppManager.getInstance().getPreferences().putBoolean(TaskKeys.getNewTaskKey(), HAVE_NEW_TASK, true);
                    addButton.getContentView().setHotspot(true);
                }
                saveCloudTasks();
                // A task is started only when none is running; activeTaskIndex 0 then gates the
                // toasts and row updates in the progress handler.
                if (currentTask == null && pendingTasks != null && pendingTasks.size() > 0) {
                    currentTask = findTaskFromIndex(0);
                    if (currentTask == null) {
                        return;
                    }
                    currentTask.cancelled = true;
                    currentTask.setHandler(uiHandler);
                    activeTaskIndex = 0;
                    AppManager.getInstance().getMainHandler().executeTask(currentTask);
                }
                AppManager.getInstance().getStatistics();
                ToastUtil.show(FmResource.getString(R.string.cloud_adddownloadtask));
            }
        });
    }

    /**
     * Second segment after cacheDir; for "/cache/acct/owner/dir/f.pdf" this gives "owner".
     */
    public static String getRootFolderName(String absolutePath) {
        String str = absolutePath.replace(cacheDir, "/");
        String[] elements = str.split("/");
        return elements[2];
    }

    private void downloadFile(String filePath) {
        FileListItem item = new FileListItem();
        item.path = getRelativePath(filePath);
        if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business") || currentAccount.account.getName().equals("Zaltero Cloud Documents")) {
            item.childName = getParentFolderName(filePath);
        } else if (currentAccount.account.getName().equals("Google Drive") || currentAccount.account.getName().equals("Box")) {
            item.childName = getParentFolderName(filePath);
            item.syncParentPath = "/" + getGrandParentName(filePath) + "/";
        }
        this.selectedItem = item;
        this.errorCode = 1;
        // errorCode starts at 1 so an exception from saveFile leaves a non-zero result.
        try {
            this.errorCode = currentAccount.account.saveFile(AppManager.getInstance().getActivity(), currentAccount, item, filePath, 0);
            if (this.errorCode == 0) {
                if (!isLocalFile(filePath)) {
                    this.isFirstLoad = true;
                    // The converted output goes to a hidden sibling ".name" and replaces the
                    // original only when conversion returns 0; otherwise the conversion code
                    // becomes errorCode.
                    String tmpPath = FileUtils2.getParentDir(filePath) + "/." + FileUtils2.getFileName(filePath);
                    int success = FmNativeUtil.convertFile(filePath, tmpPath);
                    if (success == 0) {
                        new File(filePath).delete();
                        new File(tmpPath).renameTo(new File(filePath));
                    } else {
                        this.errorCode = success;
                    }
                } else {
                    this.isFirstLoad = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CloudParams findAccount(String accountName, String ownerId) {
        CloudParams ret = null;
        // The special accounts are used only when they hold a non-empty access token; otherwise
        // the lookup falls through to accountList, and null means no match.
        if (accountName.equals("Zaltero Drive") && accountItem != null && !AppCommonUtil.isEmpty(accountItem.accessToken)) {
            return accountItem;
        }

        if (accountName.equals("Zaltero Cloud Documents")) {
            if (cloudDocsSource != null && !AppCommonUtil.isEmpty(cloudDocsSource.accessToken) && ownerId.equals(cloudDocsSource.ownerId)) {
                return cloudDocsSource;
            }
        }

        for (CloudParams item: accountList) {
            if (item.ownerId.equals(ownerId) && item.account.getName().equals(accountName)) {
                ret = item;
                break;
            }
        }
        return ret;
    }


}
