package app.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ViewStateListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.TabItem;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import app.convert.create.ConvertCreateController;
import app.display.ScreenUtils;
import app.document.StoragePaths;
import app.file.FileTypeUtil;
import app.filebrowser.sort.SortMenu;
import app.menu.MenuItemWithHeight;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the cloud account panel. It browses the current account's folders, handles toolbar
 * actions on the selection, and supplies the file reader and writer callbacks used for transfers.
 */
public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {

    /**
     * This callback is notified when a file in a list is clicked.
     */
    interface ItemCallback {
        void onFileClick(FileListItem fileListItem);
    }

    /**
     * This adapter shows the items in uploadItems, one wrapped view per row.
     */
    class UploadAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return CloudTaskPanel.this.uploadItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UploadViewHolder viewHolder = (UploadViewHolder) holder;
            // Holders are recycled, and a View can have only one parent. The container is emptied
            // before the item's view is attached.
            viewHolder.container.removeAllViews();
            viewHolder.container.addView(CloudTaskPanel.this.uploadItems.get(position).getView());
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
            // viewType is ignored, so every row uses the same wrapper layout, inflated without a
            // parent.
            View rootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_upload_items, null);
            UploadViewHolder uploadViewHolder = new UploadViewHolder(rootView);
            uploadViewHolder.container = (ViewGroup) rootView.findViewById(R.id.nui_cloud_upload_item_content);
            return uploadViewHolder;
        }
    }

    /**
     * This callback reports which account was picked, as a url.
     */
    interface PathCallback {
        void onAccountClick(String url);
    }

    private static long readHandle;
    private static long lastClickTime;
    /**
     * Each cloud root ends with a separator, so a relative file path can be appended directly. All
     * of them sit under StoragePaths.getRootPath() + "/Public Cloud/".
     */
    public static final String BOX_DIR = StoragePaths.getRootPath() + "/Public Cloud/Box/";
    public static final String DROPBOX_DIR = StoragePaths.getRootPath() + "/Public Cloud/Dropbox/";
    public static final String ONEDRIVE_DIR = StoragePaths.getRootPath() + "/Public Cloud/OneDrive/";
    public static final String ONEDRIVE_CLOUD_DIR = StoragePaths.getRootPath() + "/Public Cloud/OneDrive/";
    public static final String GOOGLE_DRIVE_DIR = StoragePaths.getRootPath() + "/Public Cloud/Google Drive/";
    public static final String LOCAL_CLOUD_DIR;
    public static final String CACHE_DIR;
    public static final String TEMP_DIR;
    public static int activeTaskIndex;
    public static String currentTaskId;
    private static int maxConcurrentTasks;
    private static ArrayList<CloudTransferTask> pendingTasks;
    public static String HAVE_NEW_TASK;
    ToolBar titleBar;
    private TabItem favoriteEntry;
    ToolBar bottomBar;
    private TabItem cancelEntry;
    ToolBar editBar;
    String currentTitle;
    ToolbarItem sortItem;
    String currentId;
    private LinearLayout uploadListLayout;
    ToolbarItem sortTimeItem;
    private LinearLayout downloadListLayout;
    ToolbarItem sortSizeItem;
    private String currentFolderName;
    private TextView emptyText;
    ToolbarItem selectItem;
    private RelativeLayout uploadLayout;
    ToolbarItem downloadItem;
    private boolean hasUploadItems;
    private RelativeLayout downloadLayout;
    ToolbarItem deleteItem;
    private ButtonDialog confirmDialog;
    private ButtonDialog taskDialog;
    ToolbarItem selectAllItem;
    private ViewGroup contentLayout;
    private View taskListView;
    ToolbarItem uploadItem;
    private ViewGroup bottomLayout;
    int pageIndex;
    ToolbarItem newFolderItem;
    private View dialogView;
    Activity activity;
    ToolbarItem taskListItem;
    private ToolBar popupBar;
    private boolean isFirstLoad;
    ToolbarItem syncItem;
    private ToolbarItem cancelButton;
    private ItemCallback folderCallback;
    ToolbarItem doneItem;
    private ToolbarItem titleButton;
    private boolean isBusy;
    ToolbarItem moveItem;
    private ToolbarItem confirmButton;
    private int errorCode;
    ToolbarItem moreItem;
    private UploadAdapter uploadAdapter;
    private UIPopupFragment popupFragment;
    SortMenu sortMenu;
    private RecyclerView uploadRecycler;
    private ButtonDialog deleteDialog;
    TextView titleText;
    private AccountAdapter accountAdapter;
    private String downloadPath;
    RelativeLayout bottomBar2;
    private BaseBar2 popupWindow;
    private ButtonDialog shareDialog;
    UIThemeImageView backButton;
    private ToolbarItem doneButton;
    UIThemeTextView closeButton;
    private ButtonDialog addDialog;
    View emptyView;
    ViewGroup contentContainer;
    ViewGroup contentContainer2;
    private MenuItemWithHeight accountSubMenuItem;
    private UIThemeImageView accountMenuIcon;
    private MenuItemWithHeight browseMenuItem;
    private UIThemeImageView accountSubMenuIcon;
    private FolderSelectDialog folderPickerDialog;
    private boolean isDownloading;
    boolean isLoading2;
    private RandomAccessFile readFile;
    ConvertCreateController cloudAccount;
    private int readFileSize;
    private FileOutputStream targetStream;
    private int targetSize;
    protected CloudParams currentAccount;
    protected CloudParams accountItem;
    protected CloudParams cloudDocsSource;
    private String accountToken;
    FileSelectDialog fileSelectDialog;
    private String currentPath;
    ConfirmDialog actionDialog;
    ConfirmDialog errorDialog;
    ViewGroup listContainer;
    ViewGroup toolbarContainer;
    protected MenuItemWithHeight currentItem;
    String accountName;
    private ImageView backImage;
    private TabItem openEntry;
    private MenuItemWithHeight accountMenuItem;
    private TabItem renameEntry;
    private ImageView menuImage;
    private TabItem deleteEntry;
    MenuItemWithHeight addPlaceItem;
    private TabItem moveEntry;
    ProgressDialog progressDialog;
    MenuItemWithHeight uploadMenuItem;
    private TabItem copyEntry;
    MenuItemWithHeight downloadMenuItem;
    private TabItem shareEntry;
    private boolean isLoading;
    MenuItemWithHeight taskMenuItem;
    private TabItem downloadEntry;
    private ConfirmDialog confirmDialog2;
    View contentView;
    private TabItem uploadEntry;
    private FileListItem currentDir;
    FileBrowserView fileListView;
    private TabItem syncEntry;
    private ResultCallback<FmParams, Void, Void> loadTask;
    private TabItem propertiesEntry;
    private CloudTransferTask activeTask;
    List<CloudProvider> fileItems = new ArrayList<>();
    List<CloudProvider> selectedItems = new ArrayList<>();
    /**
     * This listener leaves multi-select when the file list scrolls or zooms, under the tab and
     * mode conditions below.
     */
    private ViewStateListener fileEventListener = new ViewStateListener() {
        @Override
        public void onScrollChanged(int position, int total) {
            // Scrolling leaves select mode only when the current tab is 2 and the mode is not 100.
            if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2
                    && AppManager.getInstance().getPreferenceKeys().getMode() != 100
                    && CloudTaskPanel.this.fileListView.isSelectMode()) {
                CloudTaskPanel.this.isLoading2 = false;
                CloudTaskPanel.this.cancelSelection();
            }
        }

        @Override
        public void onZoomChanged(int state, int zoomType) {
            // A zoomType of 2 refreshes storage usage before the select-mode check.
            if (zoomType == 2) {
                CloudTaskPanel.this.refreshStorageUsage();
            }
            // This is the opposite test from onScrollChanged. Select mode is cancelled unless the
            // tab is 2 and the mode is 100.
            if ((AppManager.getInstance().getUiLayout().getCurrentTab() != 2
                    || AppManager.getInstance().getPreferenceKeys().getMode() != 100)
                    && CloudTaskPanel.this.fileListView.isSelectMode()) {
                CloudTaskPanel.this.isLoading2 = false;
                CloudTaskPanel.this.cancelSelection();
            }
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
        }

        @Override
        public void onEnabledChanged(boolean isEnable) {
        }
    };
    List<FileListItem> selectedFiles = new ArrayList<>();
    IUIBaseBarItem.OnItemClickListener toolbarItemClickListener = new IUIBaseBarItem.OnItemClickListener() {
        @Override
        public void onItemClick(IUIBaseBarItem item, View view) {
            // Tags 1 to 13 are the toolbar item tags. Unknown tags do nothing.
            switch (item.getTag()) {
                case 1:
                    CloudTaskPanel.this.prepareItems(CloudTaskPanel.this.fileListView.getSelectedItems());
                    break;
                case 2: {
                    List<FileListItem> list = CloudTaskPanel.this.fileListView.getSelectedItems();
                    // With a null or empty selection, the handler returns and select mode stays
                    // on.
                    if (list != null && list.size() != 0) {
                        // The selection is read before select mode is cancelled, then passed to
                        // addItems.
                        CloudTaskPanel.this.isLoading2 = false;
                        CloudTaskPanel.this.cancelSelection();
                        CloudTaskPanel.this.addItems(list);
                        break;
                    }
                    return;
                }
                case 3: {
                    final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getCurrentActivity());
                    dialog.setTitleRes(R.string.menu_more_confirm);
                    dialog.setupContent();
                    // 8 is View.GONE and 0 is View.VISIBLE. Only the message is shown, not the
                    // input field.
                    dialog.getInputView().setVisibility(8);
                    dialog.getMessageView().setVisibility(0);
                    dialog.getMessageView().setText(FmResource.getString(R.string.cloud_delete_tips));
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The selection is read when OK is pressed, not when the dialog
                            // opened.
                            final List<FileListItem> deleteList = CloudTaskPanel.this.fileListView.getSelectedItems();
                            CloudTaskPanel.this.showProgress();
                            AppManager.getInstance().getThreadManager().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // Deletion runs off the UI thread. The result comes back to
                                    // uiHandler as what = 2, with deleteFiles' return value in
                                    // arg1.
                                    Message message = new Message();
                                    message.what = 2;
                                    CloudParams params = CloudTaskPanel.this.currentAccount;
                                    message.arg1 = params.account.deleteFiles(params, deleteList);
                                    CloudTaskPanel.this.uiHandler.sendMessage(message);
                                }
                            });
                        }
                    });
                    dialog.show();
                    break;
                }
                case 4:
                    CloudTaskPanel.this.fileListView.toggleSelectAll();
                    CloudTaskPanel.this.updateSelectAllText();
                    break;
                case 5:
                case 13:
                    // Tags 5 and 13 both toggle multi-select. The statistic event is logged only
                    // when entering it.
                    CloudTaskPanel.this.isLoading2 = !CloudTaskPanel.this.isLoading2;
                    CloudTaskPanel.this.cancelSelection();
                    if (CloudTaskPanel.this.isLoading2) {
                        StatisticFacade.onEvent("DocMgr_Files_OnThisPhone_Multiple");
                    }
                    break;
                case 6:
                case 7:
                // Tags 6, 7 and 8 all open the same sort menu, anchored at sortItem.
                case 8:
                    CloudTaskPanel.this.sortMenu.show(CloudTaskPanel.this.sortItem.getContentView());
                    break;
                case 9: {
                    // Tag 9 acts on the folder currently shown, not on the selection.
                    FileListItem current = CloudTaskPanel.this.fileListView.getCurrentItem();
                    // The root "/" skips the sync check. Other paths drop their trailing
                    // separator, as isChecked does.
                    if (!current.syncPath.equals("/")) {
                        String syncPath = current.syncPath;
                        String folderPath = syncPath.substring(0, syncPath.length() - 1);
                        // A folder that is already synced for this account gets an OK-only
                        // warning, and nothing is prepared.
                        if (SyncFolderManager.getInstance().isSyncFolder(CloudTaskPanel.this.currentAccount.account.getName()
                                + File.separator + CloudTaskPanel.this.currentAccount.ownerId, folderPath)) {
                            CloudTaskPanel.this.actionDialog = new ConfirmDialog(AppManager.getInstance().getCurrentActivity());
                            CloudTaskPanel.this.actionDialog.setTitle(FmResource.getString(R.string.nui_warning));
                            CloudTaskPanel.this.actionDialog.getInputView().setVisibility(8);
                            CloudTaskPanel.this.actionDialog.getMessageView().setVisibility(0);
                            CloudTaskPanel.this.actionDialog.getMessageView()
                                    .setText(FmResource.getString(R.string.sync_synchronized));
                            CloudTaskPanel.this.actionDialog.getOkButton().setEnabled(true);
                            CloudTaskPanel.this.actionDialog.getCancelButton().setVisibility(8);
                            CloudTaskPanel.this.actionDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CloudTaskPanel.this.actionDialog.dismiss();
                                }
                            });
                            CloudTaskPanel.this.actionDialog.show();
                            return;
                        }
                    }
                    List<FileListItem> list = new ArrayList<>();
                    list.add(current);
                    CloudTaskPanel.this.prepareItems(list);
                    break;
                }
                case 10:
                    CloudTaskPanel.this.showTaskListDialog();
                    break;
                case 11:
                    CloudTaskPanel.this.fileSelectDialog = new FileSelectDialog(AppManager.getInstance().getCurrentActivity(), 1,
                            false, false, new FileSelectDialog.SelectCallback() {
                        @Override
                        public boolean isSupported(String path) {
                            return FileTypeUtil.isSupportedFile(path);
                        }

                        @Override
                        public void onSelected(List<FileListItem> list) {
                            // Only a non-empty selection is queued. Files offered in the dialog
                            // are filtered by FileTypeUtil.isSupportedFile, and every listed item
                            // can be checked.
                            if (list != null && list.size() != 0 && list.size() > 0) {
                                CloudTaskPanel.this.queueDownloads(list);
                            }
                        }

                        @Override
                        public boolean canSelect(FileListItem fileItem) {
                            return true;
                        }
                    });
                    CloudTaskPanel.this.fileSelectDialog.show();
                    break;
                case 12:
                    CloudTaskPanel.this.showCreateFolderDialog(CloudTaskPanel.this.fileListView.getCurrentItem());
                    break;
                default:
                    break;
            }
        }
    };
    FileBrowserView.BrowserCallback pathChangeListener = new FileBrowserView.BrowserCallback() {
        @Override
        public boolean canSelect(FileListItem item) {
            // Only the "Zaltero Drive" account has protected folders. For every other account, every
            // item can be selected.
            if (!CloudTaskPanel.this.currentAccount.account.getName().equals("Zaltero Drive")) {
                return true;
            }
            // For Zaltero Drive, four fixed folders can't be selected: /ConnectedPDF,
            // /ConnectedPDF/Share, /ConnectedPDF/cDRM and /ConnectedPDF/cDRM/Private. Each check
            // matches both the name and the parent folder string, trailing slash included.
            if (item.name.equals("ConnectedPDF") && item.folder.equals("/")) {
                return false;
            }
            if (item.name.equals("Share") && item.folder.equals("/ConnectedPDF/")) {
                return false;
            }
            if (item.name.equals("cDRM") && item.folder.equals("/ConnectedPDF/")) {
                return false;
            }
            // This returns false only for Private inside /ConnectedPDF/cDRM/. Every other item
            // passes.
            if (!item.name.equals("Private") || !item.folder.equals("/ConnectedPDF/cDRM/")) {
                return true;
            }
            return false;
        }

        @Override
        public void loadFolder(FileListItem item) {
            AndroidLogger.debug("CloudBrowser", String.format("OnPathChanged: \nparentEncodePath:  %s \nencodePath:  %s\nID:  %s \nparent:  %s \n path  %s \n name:  %s", item.syncParentPath, item.syncPath, item.childName, item.folder, item.path, item.name));
            // Items whose path and syncParentPath are both empty are ignored. The title, back
            // button and saved position stay unchanged for them.
            if (!AppCommonUtil.isEmpty(item.path) || !AppCommonUtil.isEmpty(item.syncParentPath)) {
                // At the root, the title shows the account name. On large screens the back button
                // is hidden and the spacer is shown in its place.
                if (item.path.equals("/")) {
                    if (ScreenUtils.isLargeScreen()) {
                        CloudTaskPanel.this.backButton.setVisibility(8);
                        CloudTaskPanel.this.bottomBar2.findViewById(R.id.files_title_space1).setVisibility(0);
                    }
                    CloudTaskPanel.this.currentFolderName = CloudTaskPanel.this.accountName;
                } else {
                    if (ScreenUtils.isLargeScreen()) {
                        CloudTaskPanel.this.backButton.setVisibility(0);
                        CloudTaskPanel.this.bottomBar2.findViewById(R.id.files_title_space1).setVisibility(8);
                    }
                    // The same four Zaltero Drive folders that canSelect blocks get fixed display
                    // names. All other folders show item.name.
                    if (CloudTaskPanel.this.currentAccount.account.getName().equals("Zaltero Drive")) {
                        String name = item.name;
                        if (item.name.equals("ConnectedPDF") && item.folder.equals("/")) {
                            name = "互联PDF";
                        } else if (item.name.equals("Share") && item.folder.equals("/ConnectedPDF/")) {
                            name = "分享的文档";
                        } else if (item.name.equals("cDRM") && item.folder.equals("/ConnectedPDF/")) {
                            name = "受保护文档";
                        } else if (item.name.equals("Private") && item.folder.equals("/ConnectedPDF/cDRM/")) {
                            name = "私有";
                        }
                        CloudTaskPanel.this.currentFolderName = name;
                    } else {
                        CloudTaskPanel.this.currentFolderName = item.name;
                    }
                }
                // The browse position is saved before the path view is redrawn.
                CloudTaskPanel.this.saveBrowsePosition(item);
                CloudTaskPanel.this.updatePathView(item);
            }
        }

        @Override
        public boolean isChecked(FileListItem item) {
            String substring;
            // The trailing separator is dropped to form the sync-folder key, so "/Docs/" is
            // checked as "/Docs". The root "/" maps to the empty string.
            if (!item.syncPath.equals("/")) {
                substring = item.syncPath.substring(0, item.syncPath.length() - 1);
            } else {
                substring = "";
            }
            // Sync folders are keyed per account as name + File.separator + ownerId, so account
            // "Box" with owner "42" gives "Box/42".
            return SyncFolderManager.getInstance().isSyncFolder(CloudTaskPanel.this.currentAccount.account.getName() + File.separator + CloudTaskPanel.this.currentAccount.ownerId, substring);
        }

        @Override
        public void onOpenFile(FileListItem item) {
            CloudTaskPanel.this.openFileItem(item);
        }

        @Override
        public void onBack() {
            // This runs only while confirmDialog is open. It brings back the bottom layout, hides
            // the content layout and disables confirm until a new choice is made.
            if (CloudTaskPanel.this.confirmDialog != null && CloudTaskPanel.this.confirmDialog.isShowing()) {
                CloudTaskPanel.this.bottomLayout.setVisibility(0);
                CloudTaskPanel.this.contentLayout.setVisibility(8);
                CloudTaskPanel.this.confirmButton.setEnabled(false);
            }
        }

        @Override
        public void onSelectionChanged(int selectedFiles2, int selectedFolders, int total, int maxCount) {
            // The page state gets the combined count of selected files and folders.
            CloudTaskPanel.this.setPageState(selectedFiles2 + selectedFolders);
            CloudTaskPanel.this.updateButtonStates(selectedFiles2, selectedFolders, maxCount);
            CloudTaskPanel.this.updateSelectAllText();
        }
    };
    List<MenuItemWithHeight> cachedItems = new ArrayList<>();
    List<CloudParams> accountList = new ArrayList<>();
    List<MenuItemWithHeight> uploadItems = new ArrayList<>();
    /**
     * This reader serves file bytes either from a native handle or from readFile.
     */
    private BaseFileReader readCallback = new BaseFileReader() {
        @Override
        public int getSize() {
            // A non-zero readHandle sends every reader call through FmNativeUtil. Only when it is
            // 0 do readFile and readFileSize back the reader, so both must be set before a read
            // starts.
            if (CloudTaskPanel.readHandle != 0L) {
                return FmNativeUtil.a(CloudTaskPanel.readHandle);
            }
            return CloudTaskPanel.this.readFileSize;
        }

        @Override
        public boolean readBlock(byte[] buffer, int offset, long length) {
            if (CloudTaskPanel.readHandle != 0L) {
                return FmNativeUtil.b(CloudTaskPanel.readHandle, buffer, offset, length);
            }
            try {
                CloudTaskPanel.this.readFile.seek(offset);
                long currentPos = CloudTaskPanel.this.readFile.getFilePointer();
                int size = (int) length;
                int read = CloudTaskPanel.this.readFile.read(buffer, 0, size);
                AndroidLogger.debug("CloudBrowser", String.format("ddbb -  pointer : %d, offset %d ,  size %d, ret : %d", Long.valueOf(currentPos), Integer.valueOf(offset), Integer.valueOf(size), Integer.valueOf(read)));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void release() {
        }
    };
    /**
     * This writer stores bytes either through a native handle or into targetStream.
     */
    private BaseFileWriter writeCallback = new BaseFileWriter() {
        @Override
        public boolean flush() {
            // The writer keys on lastClickTime, not readHandle. Non-zero routes flush, size, write
            // and release to FmNativeUtil, and 0 falls back to targetStream and targetSize.
            if (CloudTaskPanel.lastClickTime != 0L) {
                return FmNativeUtil.c(CloudTaskPanel.lastClickTime);
            }
            try {
                CloudTaskPanel.this.targetStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public int getSize() {
            if (CloudTaskPanel.lastClickTime != 0L) {
                return FmNativeUtil.d(CloudTaskPanel.lastClickTime);
            }
            return CloudTaskPanel.this.targetSize;
        }

        @Override
        public void release() {
            // On the stream path, targetStream is set to null only after close() returns normally.
            // A later write without a new stream would then hit a null stream.
            if (CloudTaskPanel.lastClickTime != 0L) {
                FmNativeUtil.o(CloudTaskPanel.lastClickTime);
            } else {
                try {
                    CloudTaskPanel.this.targetStream.close();
                    CloudTaskPanel.this.targetStream = null;
                } catch (IOException e) {
                }
            }
        }

        @Override
        public boolean writeBlock(byte[] buffer, int offset, long length) {
            if (CloudTaskPanel.lastClickTime != 0L) {
                return FmNativeUtil.e(CloudTaskPanel.lastClickTime, buffer, offset, length);
            }
            try {
                // On the stream path, writes are sequential appends. offset is not used, and bytes
                // are taken from buffer[0].
                CloudTaskPanel.this.targetStream.write(buffer, 0, (int) length);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    };
    private String lastErrorMessage = "";
    private boolean downloadStarted = false;
}
