package app.cloud;

import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.old.DM_Event;
import com.fx.app.theme.ThemeUtil;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabPage;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileAdapter;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import app.menu.MenuItemWithHeight;
import app.core.base.toast.ToastUtil;
import app.display.ScreenUtils;
import app.core.common.file.FileUtil;
import app.core.common.open.FileOpener;
import app.util.AppCommonUtil;
import app.convert.create.ConvertCreateController;
import app.filebrowser.sort.SortMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {
    public static final String cacheDir;
    public static int taskState;
    /**
     * Shared by all instances of the panel. Entries are removed only when they are not running.
     */
    private static ArrayList<CloudTransferTask> pendingTasks;
    BaseBar2 headerBar;
    BaseBar2 bottomBar;
    BaseBar2 toolbar;
    ToolbarItem doneButton;
    private LinearLayout uploadListLayout;
    ToolbarItem bottomSyncButton;
    private String currentFolderName;
    private TextView emptyHint;
    ToolbarItem createFolderButton;
    private RelativeLayout uploadLayout;
    ToolbarItem backItem;
    private boolean convertedFile;
    private ButtonDialog uploadDialog;
    private ButtonDialog taskDialog;
    ToolbarItem deleteButton;
    private ViewGroup uploadConfirmLayout;
    ToolbarItem titleItem;
    private ViewGroup uploadFolderLayout;
    private View uploadDialogView;
    private BaseBar2 uploadToolbar;
    ToolbarItem moreButton;
    private ToolbarItem uploadCancelButton;
    ToolbarItem actionButton;
    private ToolbarItem uploadTitleItem;
    private boolean showUploadBottom;
    ToolbarItem cancelButton;
    private ToolbarItem uploadDoneButton;
    ToolbarItem addButton;
    ConvertCreateController convertController;
    private RecyclerView uploadRecycler;
    TextView titleText;
    RelativeLayout extensionLayout;
    boolean isLoading;
    SortMenu sortMenu;
    protected CloudParams currentAccount;
    protected CloudParams cloudDocsSource;
    FileSelectDialog progressDialog;
    ConfirmDialog actionDialog;
    protected MenuItemWithHeight currentItem;
    String accountName;
    private ImageView accountIcon;
    private TabItem tabItem;
    private ImageView backImage;
    MenuItemWithHeight shareItem;
    MenuItemWithHeight addPlaceItem;
    MenuItemWithHeight activeClient;
    MenuItemWithHeight copyButton;
    View rootView;
    private FileListItem selectedItem;
    FileBrowserView fileListView;
    private CloudTransferTask currentTask;
    List<CloudProvider> providers = new ArrayList<>();
    List<CloudProvider> enabledProviders = new ArrayList<>();
    List<FileListItem> selectedFiles = new ArrayList<>();
    private ArrayList<ProgressBar> progressBars = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>(0);
    private ArrayList<ImageView> deleteIcons = new ArrayList<>();

    interface PathCallback {
        void onAccountClick(String caption);
    }

    /**
     * Builds one row per pending task, with open, delete and start/stop handlers, and appends it
     * to the upload or download list.
     */
    private void populateTaskList() {
        // Row views are tagged with the task id + 20000, their delete icons with the task id + 25000.
        for (int i = 0; i < pendingTasks.size(); i++) {
            View view = View.inflate(AppManager.getInstance().getSdkContext(),
                    R.layout._30500_cloud_task_list_item_phone, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row tag minus 20000 gives the task id: tag 20007 is task 7.
                    int id = ((Integer) view.getTag()).intValue() - 20000;
                    CloudTransferTask task = CloudTaskPanel.this.findTask(id);
                    if (task != null) {
                        // an unfinished download has no local file to open yet
                        if (task.operationType == 0 && task.status == 0) {
                            return;
                        }
                        // The local file may have been removed since the task ran. In that case a
                        // toast is shown and the dialog stays open.
                        File file = new File(task.localPath);
                        if (file.exists()) {
                            String path = file.getPath();
                            // Names ending in pdf, in any case, open in the built-in viewer. All
                            // others go to the system.
                            if (path.toLowerCase().endsWith("pdf")) {
                                AppManager.getInstance().getDocumentManager().openDocument(path);
                            } else {
                                FileOpener.openWithSystem(AppManager.getInstance().getActivity(), path);
                            }
                            CloudTaskPanel.this.taskDialog.dismiss();
                        } else {
                            AppManager.getInstance().getToastManager();
                            ToastUtil.show(FmResource.getString(R.string.cloud_file_no_exist));
                        }
                    }
                }
            });
            view.setTag(Integer.valueOf(pendingTasks.get(i).id + 20000));
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.networkprogressbar);
            setProgressColors(bar, ThemeUtil.getColor(R.attr.theme_color_background_b2_grey),
                    ThemeUtil.getColor(R.attr.theme_color_primary));
            progressBars.add(bar);
            TextView sizeText = (TextView) view.findViewById(R.id.networkfilesize);
            // The transferred amount starts at 0 and is shown against the total size.
            sizeText.setText("0/" + FileUtil.formatFileSize(pendingTasks.get(i).fileSize));
            textViews.add(sizeText);
            ((TextView) view.findViewById(R.id.networkusername))
                    .setText(pendingTasks.get(i).userName + "  \u00b7 " + pendingTasks.get(i).serviceName);
            ((TextView) view.findViewById(R.id.networkfilename))
                    .setText(FileUtil.getDisplayName(pendingTasks.get(i).localPath));
            ((ImageView) view.findViewById(R.id.networkimg))
                    .setImageResource(FmRecyclerFileAdapter.getFileIcon(false, pendingTasks.get(i).localPath));
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.networkdelete);
            deleteIcon.setTag(Integer.valueOf(pendingTasks.get(i).id + 25000));
            deleteIcons.add(deleteIcon);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon tag minus 25000 plus 20000 gives the row tag: task 7 has icon tag
                    // 25007 and row tag 20007. The upload list is searched first, and the download
                    // list only when the row is not found there.
                    View row = CloudTaskPanel.this.uploadListLayout.findViewWithTag(((Integer) view.getTag()).intValue() - 25000 + 20000);
                    int inUploadList;
                    if (row == null) {
                        row = CloudTaskPanel.this.downloadListLayout.findViewWithTag(((Integer) view.getTag()).intValue() - 25000 + 20000);
                        inUploadList = 0;
                    } else {
                        inUploadList = 1;
                    }
                    int index = 0;
                    while (index < CloudTaskPanel.pendingTasks.size()) {
                        // running tasks cannot be removed
                        if (CloudTaskPanel.pendingTasks.get(index).id != ((Integer) view.getTag()).intValue() - 25000 || CloudTaskPanel.pendingTasks.get(index).running) {
                            index++;
                            continue;
                        }
                        CloudTaskPanel.pendingTasks.remove(index);
                        // progressBars and textViews are indexed in step with pendingTasks,
                        // because populateTaskList appends one bar and one size text per task in
                        // the same order. Removing at the same index keeps the three lists
                        // aligned; removing from only one would shift every later row's progress
                        // display.
                        CloudTaskPanel.this.progressBars.remove(index);
                        CloudTaskPanel.this.textViews.remove(index);
                        if (inUploadList != 0) {
                            CloudTaskPanel.this.uploadListLayout.removeView(row);
                        } else {
                            CloudTaskPanel.this.downloadListLayout.removeView(row);
                        }
                        CloudTaskPanel.this.refreshTaskList();
                        // The empty hint follows whichever list is visible: upload tasks when the
                        // upload layout is shown, download tasks otherwise.
                        if (CloudTaskPanel.this.uploadLayout.getVisibility() == View.VISIBLE) {
                            if (CloudTaskPanel.this.hasUploadTasks()) {
                                CloudTaskPanel.this.emptyHint.setVisibility(View.GONE);
                            } else {
                                CloudTaskPanel.this.emptyHint.setVisibility(View.VISIBLE);
                            }
                        } else if (CloudTaskPanel.this.hasDownloadTasks()) {
                            CloudTaskPanel.this.emptyHint.setVisibility(View.GONE);
                        } else {
                            CloudTaskPanel.this.emptyHint.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            });
            UIThemeImageView startStopView = (UIThemeImageView) view.findViewById(R.id.networkstartstop);
            // This tag holds the bare task id, unlike the offset row and icon tags.
            startStopView.setTag(Integer.valueOf(pendingTasks.get(i).id));
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.networkprogressbar);
            TextView fileSizeText = (TextView) view.findViewById(R.id.networkfilesize);
            if (pendingTasks.get(i).status == 1) {
                startStopView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                fileSizeText.setVisibility(View.GONE);
            } else if (pendingTasks.get(i).running) {
                if (pendingTasks.get(i).operationType == 1) {
                    startStopView.setImageResource(R.drawable.nui_cloud_task_upload_little);
                } else {
                    startStopView.setImageResource(R.drawable.nui_cloud_task_download_little);
                }
            } else {
                startStopView.setImageResource(R.drawable.nui_cloud_task_start);
            }
            startStopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Taps are ignored during a fast double click and while taskState is 1, which
                    // the pause branch below sets. Starting a task sets it back to 0.
                    if (!AppCommonUtil.isFastDoubleClick() && CloudTaskPanel.taskState != 1) {
                        // Only one task is current at a time. A tap on the current task pauses it.
                        // A tap on another row while a task is current does nothing. A tap when no
                        // task is current starts the tapped one.
                        if (CloudTaskPanel.this.currentTask != null && ((Integer) clicked.getTag()).intValue() == CloudTaskPanel.this.currentTask.id) {
                            // pause the running task
                            CloudTaskPanel.this.currentTask.running = false;
                            startStopView.setImageResource(R.drawable.nui_cloud_task_start);
                            CloudTaskPanel.taskState = 1;
                            CloudTaskPanel.this.showProgress();
                        } else if (CloudTaskPanel.this.currentTask == null) {
                            for (int index = 0; index < CloudTaskPanel.pendingTasks.size(); index++) {
                                if (((Integer) clicked.getTag()).intValue() == CloudTaskPanel.pendingTasks.get(index).id) {
                                    CloudTaskPanel.this.currentTask = CloudTaskPanel.pendingTasks.get(index);
                                    break;
                                }
                            }
                            CloudTaskPanel.this.currentTask.running = true;
                            if (CloudTaskPanel.this.currentTask.operationType == 1) {
                                startStopView.setImageResource(R.drawable.nui_cloud_task_upload_little);
                            } else {
                                startStopView.setImageResource(R.drawable.nui_cloud_task_download_little);
                            }
                            // The handler is attached before startTransfer, so messages from the
                            // transfer reach this panel's handler from the start.
                            CloudTaskPanel.this.currentTask.setHandler(CloudTaskPanel.this.handler);
                            CloudTaskPanel.taskState = 0;
                            AppManager.getInstance().getThreadManager().startTransfer(CloudTaskPanel.this.currentTask);
                            return;
                        }
                    }
                }
            });
            // Tasks of these services get no start/stop control.
            if (pendingTasks.get(i).serviceName.equals("Box") || pendingTasks.get(i).serviceName.equals("Dropbox") || pendingTasks.get(i).serviceName.equals("Zaltero Drive")
                    || pendingTasks.get(i).serviceName.equals("Zaltero Cloud Documents")) {
                startStopView.setVisibility(View.GONE);
            }
            // Operation type 1 is an upload. Every other value is listed under downloads.
            if (pendingTasks.get(i).operationType == 1) {
                uploadListLayout.addView(view);
            } else {
                downloadListLayout.addView(view);
            }
        }
    }

    /**
     * Resets the selection and loads the current account's folder in the background, then shows it
     * with the matching title.
     */
    private void showFolderBrowser() {
        if (isSelectable()) {
            toolbar.addView(deleteButton, IUIBaseBar.ItemPosition.Position_RB);
            headerBar.addView(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        } else {
            toolbar.removeView(deleteButton);
            headerBar.removeView(titleItem);
        }
        // An empty display name keeps the previous accountName.
        if (!AppCommonUtil.isEmpty(currentAccount.displayName)) {
            accountName = currentAccount.displayName;
        }
        ButtonDialog dialog = uploadDialog;
        // While the upload dialog is open, the browser shows the dialog's confirm pane. Otherwise
        // it installs the extension view on the tab page.
        if (dialog != null && dialog.isShowing()) {
            uploadFolderLayout.setVisibility(View.GONE);
            uploadConfirmLayout.setVisibility(View.VISIBLE);
            uploadDialogView.findViewById(R.id.cloud_upload_bottom_ly).setVisibility(showUploadBottom ? View.VISIBLE : View.GONE);
            uploadDoneButton.setEnabled(true);
            uploadDoneButton.setTextColorAttr(R.attr.theme_color_primary);
        } else {
            AppManager.getInstance().getUiState().setPanelMode(100);
            ((TabPage) AppManager.getInstance().getPageManager().getPage(2)).setExtensionView(extensionLayout);
            // On small screens the bottom margin lifts the layout above the page's bottom bar.
            if (!ScreenUtils.isLargeScreen()) {
                ((RelativeLayout.LayoutParams) extensionLayout.getLayoutParams()).bottomMargin = AppManager.getInstance().getPageManager().getBottomBarHeight();
            }
        }
        selectedFiles.clear();
        fileListView.setContentVisible(false);
        fileListView.setRootFolder(true);
        currentFolderName = accountName;
        showProgress();
        AppManager.getInstance().getThreadManager().runInBackground(new Runnable() {
            @Override
            public void run() {
                CloudTaskPanel.this.loadFolder(new DM_Event.Callback() {
                    @Override
                    public void onResult(DM_Event event, boolean success, int code) {
                        // Views are touched only on the UI thread, so the folder result is posted
                        // there from the background callback.
                        AppManager.getInstance().getThreadManager().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                CloudTaskPanel.this.hideProgress();
                                FileListItem folder = (FileListItem) event.mDatas.getValue(1);
                                // The title stays the account name at the root "/". Any other
                                // folder shows its own name and turns off root mode.
                                if (!folder.path.equals("/")) {
                                    CloudTaskPanel.this.currentFolderName = folder.name;
                                    CloudTaskPanel.this.fileListView.setRootFolder(false);
                                }
                                CloudTaskPanel.this.titleText.setText(CloudTaskPanel.this.currentFolderName);
                                CloudTaskPanel.this.fileListView.setCurrentFolder(folder);
                                CloudTaskPanel.this.fileListView.setContentVisible(true);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds the upload dialog's bar (cancel left, title centre, done right) and inflates its two
     * panes: the folder list and the confirm pane. This must run before showFolderBrowser touches
     * them.
     */
    private void initUploadToolbar() {
        (uploadTitleItem = new ToolbarItem(AppManager.getInstance().getContext()))
                .setText(FmResource.getString(R.string.cloud_toolbar_more_upload));
        uploadTitleItem.setTextColorAttr(R.attr.theme_color_text_t4_text);
        uploadTitleItem.setTextSize(ScreenUtils.px2dp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        uploadTitleItem.setTypeface(Typeface.DEFAULT_BOLD);
        (uploadCancelButton = new ToolbarItem(AppManager.getInstance().getContext()))
                .setText(FmResource.getString(R.string.fx_string_cancel));
        uploadCancelButton.setTextColorAttr(R.attr.theme_color_primary);
        uploadCancelButton.setTextSize(ScreenUtils.px2dp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        (uploadDoneButton = new ToolbarItem(AppManager.getInstance().getContext()))
                .setText(FmResource.getString(R.string.fx_string_done));
        uploadDoneButton.setTextColorAttr(R.attr.theme_color_primary);
        uploadDoneButton.setTextSize(ScreenUtils.px2dp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        (uploadToolbar = new BaseBar2(AppManager.getInstance().getContext()))
                .setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        uploadToolbar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        uploadToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
        uploadToolbar.addView(uploadCancelButton, IUIBaseBar.ItemPosition.Position_LT);
        uploadToolbar.addView(uploadTitleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        uploadToolbar.addView(uploadDoneButton, IUIBaseBar.ItemPosition.Position_RB);
        uploadFolderLayout = (ViewGroup) (uploadDialogView = View.inflate(AppManager.getInstance().getSdkContext(),
                R.layout.nui_cloud_upload_dialog, null))
                .findViewById(R.id.cloud_upload_ly1);
        uploadConfirmLayout = (ViewGroup) uploadDialogView.findViewById(R.id.cloud_upload_ly2);
        uploadRecycler = (RecyclerView) uploadFolderLayout.findViewById(R.id.cloud_upload_list1);
        FmLinearLayoutManager manager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        uploadRecycler.setLayoutManager(manager);
    }

    private boolean hasSyncedFolder(FileListItem item, List<SyncItem> list) {
        // Sync keys start with provider name, separator and user id, for example "Dropbox/42".
        // Matching is done by string prefix.
        String prefix = currentAccount.provider.getName() + File.separator + currentAccount.userId;
        // For the root folder, any sync entry of this account counts. Otherwise entries whose
        // remote id or path begins with the folder's id or path match, so synced subfolders count
        // as well.
        if (item.folderId.equals("/")) {
            for (SyncItem syncItem : list) {
                if (syncItem.key.startsWith(prefix)) {
                    return true;
                }
            }
        } else {
            new ArrayList<>();
            for (SyncItem syncItem : list) {
                if (syncItem.key.startsWith(prefix)) {
                    // Dropbox entries are matched by path, the other services by id
                    if (currentAccount.provider.getName().equals("Dropbox")) {
                        if (SyncFolderHelper.getRemotePath(syncItem).startsWith(item.path)) {
                            return true;
                        }
                        continue;
                    }
                    if (SyncFolderHelper.getRemoteId(syncItem).startsWith(item.folderId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Binds cloudDocsSource to the given Cloud Documents folder, then refreshes the account items
     * and storage usage.
     */
    private void setCloudDocumentsFolder(String folderId) {
        if (AppManager.getInstance().getUiState().getPanelMode() == 100) {
            CloudProvider provider = currentAccount.provider;
            // When the current account is Cloud Documents and no folder is given, the extension
            // view is detached and the panel mode reset.
            if (provider != null && provider.getName().equals("Zaltero Cloud Documents") && AppCommonUtil.isEmpty(folderId)) {
                AppManager.getInstance().getUiState().setPanelMode(-1);
                ((TabPage) AppManager.getInstance().getPageManager().getPage(2)).setExtensionView(null);
            }
        }
        // Clearing first means an empty folderId leaves cloudDocsSource with no provider, folder
        // or user. A non-empty one binds it to the signed-in account.
        cloudDocsSource.clear();
        if (!AppUtil.isEmpty(folderId)) {
            cloudDocsSource.provider = getProvider("Zaltero Cloud Documents");
            CloudParams params = cloudDocsSource;
            params.folderId = folderId;
            params.userId = AppZalteroAccount.getInstance().getUserId();
            cloudDocsSource.displayName = AppZalteroAccount.getInstance().getDisplayName();
        }
        refreshAccountItems();
        refreshStorageUsage();
    }

    public static boolean isInCacheSubfolder(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return false;
        }
        String dir = cacheDir;
        // Replacing the cache dir with "/" and splitting counts path segments. With a cache dir of
        // /c/, "/c/a/b.pdf" becomes "/a/b.pdf", which splits to ["", "a", "b.pdf"], length 3, so
        // true. "/c/b.pdf" splits to ["", "b.pdf"], length 2, so false. Only entries at least one
        // folder below the cache dir count.
        return path.startsWith(dir) && path.replace(dir, "/").split("/").length > 2;
    }

    /**
     * Downloads the item to its local path in the background, converts convertible types, and
     * reports the result to the handler.
     */
    private void openItem(FileListItem item) {
        if (item.isCloudDocument()) {
            // Cloud documents are handled by the provider bound to cloudDocsSource. When that is
            // null, the tap does nothing and no progress is shown.
            if (cloudDocsSource != null) {
                showProgress();
                AppManager.getInstance().getThreadManager().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        CloudParams params = CloudTaskPanel.this.cloudDocsSource;
                        params.provider.handleItem(item, params, new CloudProvider.Callback() {
                            @Override
                            public void onResult(boolean success) {
                                CloudTaskPanel.this.hideProgress();
                            }
                        });
                    }
                });
            }
            return;
        }
        // The handler and the background job read the item from this field, not from the
        // parameter.
        selectedItem = item;
        showProgress();
        AppManager.getInstance().getThreadManager().runInBackground(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 11;
                String path = CloudTaskPanel.this.getLocalPath(CloudTaskPanel.this.selectedItem);
                message.obj = path;
                File file = new File(path);
                // An existing file at the target path is removed first, so what remains afterwards
                // comes from this download.
                if (file.exists()) {
                    file.delete();
                }
                CloudProvider provider = CloudTaskPanel.this.currentAccount.provider;
                AppActivity activity = AppManager.getInstance().getActivity();
                if ((message.arg1 = provider.downloadFile(activity, CloudTaskPanel.this.currentAccount, CloudTaskPanel.this.selectedItem, path, 0)) == 0) {
                    // convertedFile tells the handler which branch ran. It is false for types that
                    // are not convertible and for cached copies, which are sent on unchanged.
                    if (!CloudTaskPanel.this.isConvertibleType(FileUtil.getExtension(path)) || CloudTaskPanel.isCachedCopy(path)) {
                        CloudTaskPanel.this.convertedFile = false;
                        CloudTaskPanel.this.handler.sendMessage(message);
                        return;
                    }
                    CloudTaskPanel.this.convertedFile = true;
                    // convert into a hidden sibling file, then replace the download with it
                    String tempPath = FileUtil.getParentPath(path) + "/." + FileUtil.getFileName(path);
                    // When conversion fails, arg1 carries the converter's nonzero result and the
                    // downloaded file stays as it is. Only a zero result replaces it with the
                    // converted copy.
                    if ((message.arg1 = FmNativeUtil.convertFile(path, tempPath)) == 0) {
                        new File(path).delete();
                        new File(tempPath).renameTo(new File(path));
                    }
                }
                // The message is sent on every path, including a failed download, where arg1 holds
                // the provider's nonzero result. Message 11 carries the local path in obj.
                CloudTaskPanel.this.handler.sendMessage(message);
            }
        });
    }

    public static boolean isCachePath(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return false;
        }
        // Appending "/" lets the cache directory path itself match when it is passed without a
        // trailing slash.
        if ((path + "/").startsWith(cacheDir)) {
            return true;
        }
        return false;
    }
}
