package app.cloud;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.data.cloud.CloudRecord;
import app.core.modules.home.HomeController;
import app.util.AppCommonUtil;
import app.core.util.db.ConfigDatabase;
import app.display.ScreenUtils;
import app.share2.ShareUtils;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.old.DM_Event;
import com.fx.app.old.TaskKeys;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.TabItem;
import app.filebrowser.sort.SortMenu;
import com.fx.uicontrol.dialog.panel.PanelDialog;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileListControl;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CloudTaskPanel extends AppModule.Adapter implements EventSource {
    private static int maxConcurrentTasks;
    private static ArrayList<CloudTransferTask> pendingTasks;
    public static String currentTaskId;
    public static int activeTaskIndex;
    public static final String cacheDir;
    public static String HAVE_NEW_TASK;
    BaseBar2 toolbar;
    ToolbarItem addButton, bottomSyncButton, editButton, selectAllButton, doneButton;
    private int errorCode;
    HomeController homeController;
    protected CloudParams currentAccount;
    SortMenu sortMenu;
    private AccountAdapter adapter;
    private ToolBar bottomBar3;
    private ToolbarItem backButton2;
    private PanelDialog addDialog;
    private CloudRecord record;
    private ImageView iconView;
    CloudRecord currentRecord;
    View dialogView2;
    FileListControl fileList;
    private CloudTransferTask currentTask;
    private ArrayList<ProgressBar> progressBars = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>(0);

    private static long lastClickTime;

    interface ItemCallback {
        void onFileClick(FileListItem item);
    }

    interface PathCallback {
        void onAccountClick(String path);
    }

    /**
     * Resolves the account for a cloud file path, logging in first when no matching account is stored.
     */
    private void handleMissingFile(final String filePath) {
        errorCode = 1;

        String providerName = getServiceName(filePath);
        String ownerID = getRootFolderName(filePath);
        CloudParams params = findAccount(providerName, ownerID);
        if (params == null) {
            showProgress();

            CloudProvider provider = getAccount(providerName);

            // A fresh id for each login attempt, kept in the static field and passed to the
            // provider.
            currentTaskId = UUID.randomUUID().toString();
            if (provider != null) {
                // The cloud documents service is not logged into from here. It shows error 8 and
                // leaves errorCode at 2. With no provider for the name, no login starts.
                if (providerName.equals("Zaltero Cloud Documents")) {
                    showCloudError(8);
                    errorCode = 2;
                } else {
                    provider.login(AppManager.getInstance().getActivity(), currentTaskId, new CloudProvider.StatusListener() {
                        @Override
                        public void onStatus(int status, String errMsg, String ownerID) {
                            Message message = new Message();
                            message.what = 7;
                            // Only a status of 0 with a non-empty errMsg counts as success (arg1
                            // 0). Anything else sends arg1 1 with no payload.
                            if (!AppCommonUtil.isEmpty(errMsg) && status == 0) {
                                message.arg1 = 0;
                                // The receiver of what 7 reads this list by position: errMsg,
                                // ownerID, filePath.
                                List<String> list = new ArrayList<>();
                                list.add(errMsg);
                                list.add(ownerID);
                                list.add(filePath);
                                message.obj = list;
                                uiHandler.sendMessage(message);
                            } else {
                                message.arg1 = 1;
                                uiHandler.sendMessage(message);
                            }
                        }
                    });
                }
            }
        } else {
            // With no current account, the stored one is adopted without listing. A different
            // service or owner switches accounts and reloads its children. The same account is
            // kept as is. The file is downloaded in every case.
            if (currentAccount.account == null) {
                currentAccount = params;
            } else {
                if (!(currentAccount.account.getName().equals(providerName) && currentAccount.ownerId.equals(ownerID))) {
                    currentAccount = params;
                    params.account.listChildren(AppManager.getInstance().getActivity(), params, null, null);
                }
            }
            downloadFile(filePath);
        }
    }

    /**
     * Shows the upload dialog and queues the item of the given tab once a target is chosen.
     */
    private void handleItemSelection(final TabItem.TabInfo info) {
        showUploadDialog(new ItemCallback() {
            @Override
            public void onFileClick(FileListItem item) {
                // The clicked item only signals that a target was picked. What gets queued is the
                // tab's listHolder.
                if (item != null) {
                    List<FileListItem> fileItems = new ArrayList<>();
                    fileItems.add(info.listHolder);
                    if (fileItems.size() > 0) {
                        queueDownloads(fileItems);
                    }
                }
            }
        });
    }

    private void handleSelectedFiles(final List<FileListItem> fileItems) {
        showUploadDialog(new ItemCallback() {
            @Override
            public void onFileClick(FileListItem item) {
                // A null item queues nothing. Otherwise the files passed in are queued, not the
                // clicked item.
                if (item != null) {
                    queueDownloads(fileItems);
                }
            }
        });
    }

    /**
     * Whether any queued task has operation 0.
     */
    private boolean hasPendingItem() {
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (pendingTasks.get(i).operation == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * find the item by id in the list
     */
    private CloudTransferTask findItemById(int id) {
        // Returns the first task whose option equals id, or null when none does.
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (pendingTasks.get(i).option == id) {
                return pendingTasks.get(i);
            }
        }
        return null;
    }

    /**
     * Whether any queued task has operation 1.
     */
    private boolean hasActiveTransfer() {
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (pendingTasks.get(i).operation == 1) {
                return true;
            }
        }
        return false;
    }

    String accountName;
    List<CloudProvider> fileItems = new ArrayList<>();
    List<CloudProvider> selectedItems = new ArrayList<>();
    List<FileListItem> selectedFiles = new ArrayList<>();
    List<CloudParams> accountList = new ArrayList<>();

    /**
     * Refreshes the view for the current account; for the cloud documents service the storage info is refreshed first.
     */
    final void openAccountPage() {
        // With no account there is nothing to refresh.
        if (currentAccount.account == null) {
            return;
        }
        if (currentAccount.account.getName().equals("Zaltero Cloud Documents")) {
            accountName = currentAccount.account.getName();
            // The view is refreshed only when the storage refresh succeeds. On failure it stays as
            // it was.
            refreshStorageInfo(new DM_Event.Callback() {
                @Override
                public void onEvent(DM_Event event, boolean result, int errCode) {
                    if (result) {
                        refreshUploadView();
                    }
                }
            });
        } else {
            refreshUploadView();
        }
    }

    /**
     * Returns 0 for an empty path, a path outside the cache directory, or an unknown service.
     */
    public static int getIconForPath(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return 0;
        }
        if (path.startsWith(cacheDir)) {
            // Replacing the cache directory with "/" puts the service name at index 1: cacheDir +
            // "Dropbox/u1/a.pdf" becomes "/Dropbox/u1/a.pdf", which splits to ["", "Dropbox",
            // "u1", "a.pdf"]. At least one segment must follow the cache directory.
            String array[] = path.replace(cacheDir, "/").split("/");
            String account = array[1];
            switch (account) {
                case "OneDrive":
                case "OneDrive Business":
                    return R.drawable.fm_where_onedrive;
                case "Google Drive":
                    return R.drawable.fm_where_google_drive;
                case "Dropbox":
                    return R.drawable.fm_where_dropbox;
                case "Box":
                    return R.drawable.fm_where_box;
                case "Zaltero Drive":
                    return R.drawable._trademark_16;
                case "Zaltero Cloud Documents":
                    // The dark icon variant is used on a white background.
                    if (ThemeUtil2.isWhiteBackground()) {
                        return R.drawable.fm_where_foxitdc_dark;
                    }
                    return R.drawable.fm_where_foxitdc;
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Queues transfer tasks for the given items and starts the first one if none is running.
     */
    private void addItems(List<FileListItem> fileListItems) {
        for (int i = 0; i < fileListItems.size(); i++) {
            FileListItem item = fileListItems.get(i);
            CloudTransferTask task = new CloudTransferTask(0,
                    currentAccount.account.getName(),
                    item.remoteId, item.localCopy,
                    currentAccount.account.getServiceKey() + item.path,
                    item.path,
                    AppCommonUtil.formatAmPmTime(item.lastModified),
                    item.childName,
                    item.fileSize,
                    currentAccount.folderId,
                    currentAccount.folderName,
                    currentAccount.ownerId,
                    currentAccount.remoteId,
                    item.version,0);
            // The static counter gives each queued task a distinct id, which findItemById matches
            // against option. Ids keep rising for as long as the class stays loaded.
            task.option = maxConcurrentTasks++;
            pendingTasks.add(task);
        }
        // The new-task flag and the hotspot are set only when at least one item was queued.
        if (fileListItems.size() > 0) {
            AppManager.getInstance().getPreferences().putBoolean(TaskKeys.getNewTaskKey(), HAVE_NEW_TASK, true);
            addButton.getImageView().setHotspot(true);
        }
        // The queue is saved on every call, even when nothing was added.
        saveCloudTasks();
        // Only one task runs at a time. While one is current, new tasks just wait in pendingTasks.
        if (currentTask == null) {
            currentTask = findTaskFromIndex(0);
            if (currentTask == null) {
                return;
            }
            currentTask.cancelled = true;
            // The handler is attached before execute so the task's progress messages reach
            // uiHandler.
            currentTask.setHandler(uiHandler);
            activeTaskIndex = 0;
            AppManager.getInstance().getMainHandler().execute(currentTask);
        }
    }

    /**
     * Returns the service name segment of a cloud path.
     */
    private String getServiceName(String path) {
        // Same split as getIconForPath, without the prefix check. For a path outside the cache
        // directory, index 1 is just its first segment.
        String array[] = path.replace(cacheDir, "/").split("/");
        String account = array[1];
        return account;
    }

    /**
     * Shares a link by mail (type 1) or copies it to the clipboard (type 2).
     */
    void notifyShared(int type, String link, String fileName) {
        // Types other than 1 and 2 do nothing.
        if (type == 1) {
            String subjectString = currentAccount.parentId + " share.";
            String textMessage = "Hi, Here's a link to " + '\"' + fileName + '\"' + " in my " + currentAccount.account.getDisplayName() + ':' + link;
            ShareUtils.sendMail(AppManager.getInstance().getActivity(), null, null, null, null, subjectString, textMessage);
        }
        // copy
        else if (type == 2) {
            ClipboardManager clipboard = (ClipboardManager) AppManager.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, link);
            clipboard.setPrimaryClip(clip);
        }
    }

    public String buildItemPath(FileListItem item) {
        if (item == null) {
            // A null item gives an empty path.
            return "";
        }
        // Default layout is cacheDir + service + '/' + ownerId + item.path. For example, item.path
        // "/docs/a.pdf" gives cacheDir + "Dropbox/u1/docs/a.pdf".
        String path = "";
        try {
            path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.path;
        } catch (Exception e) {
        }

        // These services nest the file under childName, and Google Drive and Box under syncPath.
        // Both end in item.name rather than the item's own path.
        if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business") || currentAccount.account.getName().equals("Zaltero Cloud Documents")) {
            path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + '/' + item.childName + '/' + item.name;
        } else {
            if (currentAccount.account.getName().equals("Google Drive") || currentAccount.account.getName().equals("Box")) {
                path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.syncPath + '/' + item.name;
            }
        }
        return path;
    }

    /**
     * using path and name to build path for child files
     */
    public String buildChildPath(FileListItem item, String name) {
        String path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.folder + name;

        // Unlike buildItemPath, the cloud documents service is not special-cased here and takes
        // the default item.folder + name form.
        if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business")) {
            path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + '/' + item.childName + '/' + name;
        } else {
            if (currentAccount.account.getName().equals("Google Drive") || currentAccount.account.getName().equals("Box")) {
                path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.syncPath + '/' + name;
            }
        }
        return path;
    }

    /**
     * Removes a stored connection together with its queued tasks.
     */
    void removeConnection(CloudParams account) {
        ConfigDatabase db = AppManager.getInstance().getModuleConfig();

        // Matches on service name and owner id. Only the first matching row is deleted.
        Cursor c = db.query("cloudserver", null, "servername = ? AND unique_id = ?", new String[]{account.account.getName(), account.ownerId}, null, null, null);
        int remainPaths = c.getCount();
        if (remainPaths > 0) {
            c.moveToFirst();
            int indexId = c.getInt(c.getColumnIndexOrThrow("_id"));
            ContentValues cvs = new ContentValues();
            cvs.put("_id", String.valueOf(indexId));
            AppManager.getInstance().getModuleConfig().delete("cloudserver", cvs);
        }
        c.close();

        // Queued tasks are dropped only when a stored row was found. The account leaves
        // accountList either way.
        if (remainPaths > 0) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                if (pendingTasks.get(i).ownerId.equals(account.ownerId) && pendingTasks.get(i).accountName.equals(account.account.getName())) {
                    if (pendingTasks.get(i).cancelled) {
                        activeTaskIndex = 1;
                        // progressBars and textViews are indexed in step with pendingTasks.
                        if (progressBars.size() > 0) {
                            progressBars.remove(i);
                            textViews.remove(i);
                        }
                    }
                    pendingTasks.remove(i);
                    // Steps back so the task that shifted into slot i is still checked.
                    i--;
                }
            }
        }
        accountList.remove(account);
    }

    /**
     * Builds the view and title bar of the dialog for adding a cloud connection.
     */
    void showAddConnectionDialog() {

        dialogView2 = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_add_connection, null);
        RecyclerView recyclerView = (RecyclerView) dialogView2.findViewById(R.id.add_list);

        // Large screens get a two-column grid with an end margin. Others get a single-column list.
        if (ScreenUtils.isLargeScreen()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16), 0);
            recyclerView.setLayoutParams(params);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(AppManager.getInstance().getContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new FmLinearLayoutManager(AppManager.getInstance().getContext()));
        }

        adapter = new AccountAdapter(selectedItems, new PathCallback() {
            @Override
            public void onAccountClick(String path) {
                setTitleName(path);
                addDialog.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        bottomBar3 = new ToolBar(AppManager.getInstance().getContext());
        bottomBar3.setShowSolidLine(true);
        backButton2 = new ToolbarItem(AppManager.getInstance().getContext());
        // Large screens close with a text button. Others use a back icon with a smaller start
        // margin.
        if (ScreenUtils.isLargeScreen()) {
            backButton2.setText(FmResource.getString(com.zaltero.sdk.R.string.close_string));
            backButton2.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
            backButton2.setItemStyle(R.attr.theme_color_primary);
            bottomBar3.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        } else {
            backButton2.setImageResource(R.drawable.nui_back);
            backButton2.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
            bottomBar3.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        }
        bottomBar3.addItemAt(backButton2, IUIBaseBar.ItemPosition.Position_LT);

        ToolbarItem title = new ToolbarItem(AppManager.getInstance().getContext());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(FmResource.getString(R.string.nui_cloud_add_connection));
        title.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        title.setItemStyle(R.attr.theme_color_text_t4_text);
        bottomBar3.addItemAt(title, IUIBaseBar.ItemPosition.Position_CENTER);
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public UploadViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
