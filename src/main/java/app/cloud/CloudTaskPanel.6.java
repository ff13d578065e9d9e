package app.cloud;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.ui.TabPageListener;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.CryptoHelper;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.menu.MenuItemWithHeight;
import app.util.AppCommonUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.display.ScreenUtils;
import app.filebrowser.sort.LocalFileModule;
import app.filebrowser.sort.SortMenu;
import app.convert.create.ConvertCreateController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {
    /**
     * Shared by all instances, and reset to 0 when the current task is finished.
     */
    public static int activeTaskIndex;
    /**
     * Static, so every instance reads and saves the same task list.
     */
    private static ArrayList<CloudTransferTask> pendingTasks;
    BaseBar2 topBar;
    private LinearLayout uploadListLayout;
    private LinearLayout downloadListLayout;
    ToolbarItem headerItem;
    private ButtonDialog taskDialog;
    ToolbarItem bottomSyncButton;
    Activity activity;
    ToolbarItem toolbar;
    ToolbarItem backItem;
    ToolbarItem deleteButton;
    SortMenu sortMenu;
    TextView titleView;
    RelativeLayout bottomBar2;
    UIThemeImageView headerIcon;
    UIThemeTextView headerTextView;
    View emptyView;
    ViewGroup contentContainer;
    ViewGroup contentContainer2;
    private MenuItemWithHeight accountHeaderItem;
    private UIThemeImageView accountIcon;
    private MenuItemWithHeight accountSubMenuItem;
    private UIThemeImageView accountSubMenuIcon;
    boolean isLoading2;
    ConvertCreateController convertController;
    protected CloudParams currentAccount;
    protected CloudParams cloudDocsSource;
    FileSelectDialog fileSelectDialog;
    private String savedPath;
    ConfirmDialog confirmDialog;
    ConfirmDialog inputDialog;
    ViewGroup bottomBarLayout;
    private ImageView moreIcon;
    private MenuItemWithHeight cloudMenuItem;
    private ImageView cloudMenuIcon;
    MenuItemWithHeight addServerItem;
    MenuItemWithHeight transferListItem;
    MenuItemWithHeight settingsItem;
    FileBrowserView fileListView;
    private ResultCallback<FmParams, Void, Void> loadTask;
    private CloudTransferTask currentTask;
    List<CloudProvider> cloudProviders = new ArrayList<>();
    List<CloudProvider> otherProviders = new ArrayList<>();
    List<FileListItem> selectedFiles = new ArrayList<>();
    List<MenuItemWithHeight> cachedItems = new ArrayList<>();
    List<CloudParams> accountList = new ArrayList<>();

    private void registerCommands() {
        // Lets the user pick a cloud folder to save into
        AppManager.getInstance().getResourceManager().registerCommand("SavePathItem", new ActionHandler() {
            @Override
            public int execute(final FmParams para, final com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                // The activity is kept only until a folder is picked. The result carries the item
                // at index 0 and the account at index 1.
                activity = (Activity) para.getValue(0);
                ItemCallback dialog = new ItemCallback() {
                    @Override
                    public void onFileClick(FileListItem item) {
                        activity = null;
                        if (callback != null) {
                            FmParams result = new FmParams();
                            result.setValue(0, item);
                            result.setValue(1, currentAccount);
                            callback.onResult(true, result, null, null);
                        }
                    }
                };
                showFolderPicker(dialog);
                return 0;
            }
        });
        // Uploads a local file to the cloud
        AppManager.getInstance().getResourceManager().registerCommand("SaveCloudUpload", new ActionHandler() {
            @Override
            public int execute(FmParams para, com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                final String localPath = (String) para.getValue(0);
                // The callback is kept in loadTask so the upload can report back after it runs on
                // the main handler.
                loadTask = callback;
                AppManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocalFile(localPath);
                    }
                });
                return 0;
            }
        });
        // Returns a copy of the current file list
        AppManager.getInstance().getResourceManager().registerCommand("SaveCloud_fileList", new ActionHandler() {
            @Override
            public int execute(FmParams input, com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                // Returns a copy, so callers cannot change selectedFiles. A null selection gives
                // an empty list.
                List<FileListItem> files = new ArrayList<>();
                if (selectedFiles != null) {
                    files.addAll(selectedFiles);
                }
                FmParams result = new FmParams();
                result.setValue(0, files);
                if (callback != null) {
                    callback.onResult(true, result, null, null);
                }
                return 0;
            }
        });
        // Upload multiple files to cloud
        AppManager.getInstance().getResourceManager().registerCommand("UploadFile2Cloud", new ActionHandler() {
            @Override
            public int execute(FmParams input, com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                List<FileListItem> files = new ArrayList<>();
                // Value 0 must be a non-null list, since addAll would throw on null.
                List<FileListItem> inputFiles = (List<FileListItem>) input.getValue(0);
                files.addAll(inputFiles);
                handleSelectedFiles(files);
                return 0;
            }
        });
        // Upload file to CMIS
        AppManager.getInstance().getResourceManager().registerCommand("UploadToCMIS", new ActionHandler() {
            @Override
            public int execute(FmParams para, final com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                // The local path is read from index 1, not 0.
                final String localPath = (String) para.getValue(1);
                // Fails at once when there is no docs source or no access token. callback is used
                // without a null check here, so callers must pass one.
                if (cloudDocsSource == null || AppCommonUtil.isEmpty(cloudDocsSource.accessToken)) {
                    callback.onResult(false, null, null, null);
                    return 0;
                }
                AppManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String fileName = FileUtils2.getFileName(localPath);
                        FileListItem item = new FileListItem();
                        item.encodePath = "/";
                        item.path = File.separator + fileName;
                        List<FileListItem> items = new ArrayList<>();
                        cloudDocsSource.provider.listFiles(AppManager.getInstance().getActivity(), cloudDocsSource, item, items);
                        List<String> fileNames = new ArrayList<>();
                        for (FileListItem file : items) {
                            fileNames.add(file.name);
                        }
                        // Lists the root folder to avoid name clashes. If the name is already
                        // unique, newName is null and the file is uploaded under its own name.
                        String newName = FileUtils2.getUniqueName(fileName, fileNames);
                        if (newName.equals(fileName)) {
                            newName = null;
                        }
                        int result = cloudDocsSource.provider.uploadFile(AppManager.getInstance().getActivity(), cloudDocsSource, item, localPath, newName, 0);
                        if (result == 0) {
                            // Result index 1 is the object id and index 2 the name. Index 0 is
                            // left unset.
                            FmParams resultParams = new FmParams();
                            resultParams.setValue(1, item.objectId);
                            resultParams.setValue(2, item.name);
                            callback.onResult(true, resultParams, null, null);
                        } else {
                            callback.onResult(false, null, null, null);
                        }
                    }
                });
                return 0;
            }
        });
    }

    public static boolean isLocalFile(String filePath) {
        if (AppCommonUtil.isEmpty(filePath)) {
            return false;
        }
        try {
            // Protected mode reports true without opening the file. Otherwise the document is
            // loaded fully on the calling thread.
            if (AppManager.getInstance().getReadManager().isProtectedMode()) {
                return true;
            }
            PDFDoc doc = new PDFDoc(filePath);
            Progressive p = doc.startLoad(null, false, null);
            // Keeps resuming until the progressive load stops reporting 1. Any exception while
            // opening or loading makes the method return false.
            while (p.resume() == 1) {
            }
            return doc.isWrapper() || doc.isEncrypted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface FilesCallback {
        void onFilesSelected(int code, List<FileListItem> files);
    }

    /**
     * Used by the folder picker to report the chosen folder.
     */
    interface ItemCallback {
        void onFileClick(FileListItem item);
    }

    private void cancelSelection() {
        // isLoading2 drives both select mode and which containers show. It is true for the list
        // with its bottom bar and false for the empty view.
        fileListView.setSelectMode(isLoading2);
        if (isLoading2) {
            contentContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            contentContainer2.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            contentContainer2.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
        }
        if (!ScreenUtils.isLargeScreen()) {
            // On small screens, bottomBar2 is lifted by the app bottom bar height when its own
            // bottom bar is hidden.
            if (isLoading2) {
                ((RelativeLayout.LayoutParams) bottomBar2.getLayoutParams()).bottomMargin = 0;
            } else {
                ((RelativeLayout.LayoutParams) bottomBar2.getLayoutParams()).bottomMargin = AppManager.getInstance().getUiLayout().getBottomBarHeight();
            }
        }
    }

    private boolean isCloudFolder(String folderName) {
        // Matches either folder name, ignoring case.
        return folderName.equalsIgnoreCase("ppdf") || folderName.equalsIgnoreCase("pdf");
    }

    private void finishTask() {
        if (currentTask != null) {
            // Icons are only reset while the dialog is open and at least one list has rows.
            // Otherwise the task is just cancelled.
            if (taskDialog != null && taskDialog.isShowing()
                    && (uploadListLayout != null && uploadListLayout.getChildCount() > 0 || downloadListLayout != null && downloadListLayout.getChildCount() > 0)) {
                LinearLayout taskLayout;
                if (currentTask.uploadFlag == 1) {
                    taskLayout = uploadListLayout;
                } else {
                    taskLayout = downloadListLayout;
                }
                // A task row is tagged with its view id plus 20000, its status icon with the view id itself
                View taskRow = taskLayout.findViewWithTag(Integer.valueOf(currentTask.viewId + 20000));
                AppCompatImageView imageView = (UIThemeImageView) taskRow.findViewWithTag(currentTask.viewId);
                if (currentTask.uploadFlag == 1) {
                    imageView.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_cloud_task_upload_little);
                } else {
                    imageView.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_cloud_task_download_little);
                }
            }
            // The flag is set before cancel(). activeTaskIndex goes back to 0, and the task is
            // taken off the main handler so it cannot run after being cancelled.
            currentTask.cancelled = true;
            currentTask.cancel(uiHandler);
            activeTaskIndex = 0;
            AppManager.getInstance().getMainHandler().removeTask(currentTask);
        }
    }

    private void saveBrowsePosition(FileListItem item) {
        // Positions are stored per account under provider name plus unique id. Choosing the root
        // stores "", and a failure keeps whatever was stored before.
        String key = currentAccount.provider.getName() + currentAccount.uniqueId;
        try {
            JSONObject jsonObject = new JSONObject();
            if (item.path.equals("/")) {
                AppManager.getInstance().getPreferences().putString("SP_NAME_CLOUD_FILEBROWSER", key, "");
            } else {
                jsonObject.put("ID", item.id);
                jsonObject.put("name", item.name);
                jsonObject.put("path", item.path);
                jsonObject.put("encodePath", item.encodePath);
                jsonObject.put("parentPath", item.parentPath);
                jsonObject.put("parentEncodePath", item.parentEncodePath);
                String str = jsonObject.toString();
                AppManager.getInstance().getPreferences().putString("SP_NAME_CLOUD_FILEBROWSER", key, AppCommonUtil.isEmpty(str) ? "" : str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateButtonStates(int selectedCount, int folderCount, int fileCount) {
        // For example, (2,0,0) enables back and delete, and (0,1,0) enables delete and sync. Sync
        // needs folderCount above zero and the other two at zero.
        backItem.setEnabled(selectedCount > 0 && folderCount == 0);
        deleteButton.setEnabled(selectedCount > 0 || folderCount > 0);
        bottomSyncButton.setEnabled(selectedCount == 0 && folderCount > 0 && fileCount == 0);
    }

    private void setAccountMode(boolean isLoggedIn) {
        // Both the header item and the optional sub-menu item are updated, so they always show the
        // same account state.
        if (isLoggedIn) {
            ((TextView) accountHeaderItem.getContentView().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(AppZalteroAccount.getInstance().getDisplayName());
            accountHeaderItem.setSubText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
            accountIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_ic_nextlevel);
            if (accountSubMenuItem != null) {
                ((TextView) accountSubMenuItem.getContentView().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(AppZalteroAccount.getInstance().getDisplayName());
                accountSubMenuItem.setSubText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
                accountSubMenuIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_ic_nextlevel);
            }
        } else {
            ((TextView) accountHeaderItem.getContentView().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
            accountHeaderItem.setSubText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.nui_foxitdrive_sub));
            accountIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_foxitdrive_login);
            if (accountSubMenuItem != null) {
                ((TextView) accountSubMenuItem.getContentView().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
                accountSubMenuItem.setSubText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.nui_foxitdrive_sub));
                accountSubMenuIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_foxitdrive_login);
            }
        }
    }

    private void setPageState(int itemCount) {
        if (toolbar != null) {
            String title = FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fm_selected);
            if (itemCount > 0) {
                // Locale.ROOT keeps the count in ASCII digits whatever the device locale. A count
                // of zero or less keeps the plain title.
                title = String.format(Locale.ROOT, FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_selected_count), itemCount);
            }
            toolbar.setText(title);
        }
    }

    private void saveCloudTasks() {
        // The table is emptied first, so after this it holds exactly the rows of pendingTasks. One
        // ContentValues is reused and cleared for each row.
        AppManager.getInstance().getModuleConfig().clearTable("cloudtask");
        ContentValues values = new ContentValues();
        for (int i = 0; i < pendingTasks.size(); i++) {
            values.clear();
            values.put("isUpload", String.valueOf(pendingTasks.get(i).uploadFlag));
            values.put("serverName", pendingTasks.get(i).serverName);
            values.put("localPath", pendingTasks.get(i).localPath);
            values.put("serverPath", pendingTasks.get(i).serverPath);
            values.put("modifyTime", pendingTasks.get(i).modifyTime);
            values.put("ID", pendingTasks.get(i).id);

            values.put("size", String.valueOf(pendingTasks.get(i).size));
            values.put("ViewID", String.valueOf(pendingTasks.get(i).viewId));
            try {
                // If encryption throws, this row is inserted with no accesstoken value. values was
                // cleared above, so no earlier row's token is carried over.
                values.put("accesstoken", AppCommonUtil.isEmpty(pendingTasks.get(i).accessToken) ? "" : CryptoHelper.encryptValue("TOKEN_KEY_PLACEHOLDER", pendingTasks.get(i).accessToken));
            } catch (Exception e) {
            }
            values.put("accesssecret", pendingTasks.get(i).accessSecret);
            values.put("user_id", pendingTasks.get(i).userId);
            values.put("refreshtoken", pendingTasks.get(i).refreshToken);
            values.put("eTag", pendingTasks.get(i).eTag);
            values.put("isFinish", String.valueOf(pendingTasks.get(i).isFinish));
            values.put("cdDocID", String.valueOf(pendingTasks.get(i).cdDocId));
            values.put("cdReviewID", String.valueOf(pendingTasks.get(i).cdReviewId));
            AppManager.getInstance().getModuleConfig().insert("cloudtask", values);
        }
    }

    private void clearSelection() {
        // Despite its name, this rebuilds the account menu. Old items are removed from panel 2,
        // then accounts are reloaded from the cloudserver table and added back.
        TabPageListener tabsListener = (TabPageListener) AppManager.getInstance().getUiLayout().getPanel(2);
        for (MenuItemWithHeight cachedItem : cachedItems) {
            tabsListener.onActionItemLongClick(cachedItem);
        }
        cachedItems.clear();
        accountList.clear();
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("cloudserver", null, null, null, null, null, null);
        int itemIndex = 0;
        if (cursor != null) {
            for (int m = 0; m < cursor.getCount(); m++) {
                cursor.moveToPosition(m);
                final CloudParams parts = new CloudParams();
                // Columns are read by position (1 server name, 2 encrypted token, 3 secret, 4 user
                // id, 6 refresh token, 7 unique id), so this depends on the cloudserver column
                // order. Rows whose provider is not found are skipped entirely.
                CloudProvider cloudProvider = getAccount(cursor.getString(1));
                if (cloudProvider != null) {
                    try {
                        parts.accessToken = AppCommonUtil.isEmpty(cursor.getString(2)) ? "" : CryptoHelper.decryptValue("TOKEN_KEY_PLACEHOLDER", cursor.getString(2));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    parts.provider = cloudProvider;
                    parts.userId = cursor.getString(4);
                    parts.uniqueId = cursor.getString(7);
                    parts.accessSecret = cursor.getString(3);
                    parts.refreshToken = cursor.getString(6);
                    accountList.add(parts);
                    if (AppCommonUtil.isEmpty(parts.uniqueId)) {
                        parts.uniqueId = parts.userId;
                        ContentValues values = new ContentValues();
                        values.put("unique_id", parts.uniqueId);
                        values.put("user_id", "");
                        // Migrates rows that predate unique_id: the old user_id moves into
                        // unique_id and user_id is blanked. The WHERE clause still uses the old
                        // parts.userId, so parts.userId must only be cleared after this update.
                        AppManager.getInstance().getModuleConfig().update("cloudserver", values, "serverName = ? AND user_id = ?", new String[]{parts.provider.getName(), parts.userId});
                        parts.userId = "";
                    }
                    String cloudName = cursor.getString(1);
                    if (cloudName.equals("OneDrive Business")) {
                        ContentValues userValue = new ContentValues();
                        userValue.put("servername", "OneDrive");
                        // After a migration above parts.userId is "", which matches the row's
                        // newly blanked user_id, so the rename still finds it.
                        AppManager.getInstance().getModuleConfig().update("cloudserver", userValue, "user_id = ? AND serverName = ?", new String[]{parts.userId, cloudName});
                    }
                }
            }
            cursor.close();
        }
        // Walks the accounts in reverse, so the last row read gets id 100. With three accounts,
        // accountList[2] gets 100 and accountList[0] gets 102. Accounts without a known service
        // stay in accountList but get no menu item.
        for (int i = accountList.size() - 1; i >= 0; i--, itemIndex++) {
            final CloudParams details = accountList.get(i);
            ImageView placeImage = new ImageView(AppManager.getInstance().getContext());
            if (hasService(details.provider.getName())) {
                int resId = getAccountIconRes(details.provider.getName());
                if (resId > 0) {
                    placeImage.setImageResource(resId);
                }
                final MenuItemWithHeight item = new MenuItemWithHeight(AppManager.getInstance().getContext(), itemIndex + 100, details.uniqueId, placeImage.getDrawable(), new CloudAccountListener(this, details));
                item.getIconView().setThemeIconColorAttr(com.zaltero.mobile.pdf.cnedu.R.attr.theme_color_primary);
                item.setSubText(details.provider.getName());
                ImageView iv = new ImageView(AppManager.getInstance().getContext());
                iv.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_cloud_account_remove);
                item.setAccessoryView(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the open account is removed on a large screen, the local browser is
                        // first moved to the download folder so it no longer shows that account.
                        if (currentAccount == details) {
                            AppModule module = AppManager.getInstance().findModule("LocalFile");
                            if (module != null && ScreenUtils.isLargeScreen()) {
                                ((LocalFileModule) module).openFolder(StoragePaths.getDefaultDownloadPath());
                            }
                        }
                        details.provider.logout();
                        tabsListener.onActionItemLongClick(item);
                        cachedItems.remove(item);
                        removeConnection(details);
                    }
                });
                tabsListener.onActionItemClick(item);
                cachedItems.add(item);
            }
        }
    }

}
