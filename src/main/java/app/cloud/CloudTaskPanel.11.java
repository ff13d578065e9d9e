package app.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.DocChangeListener;
import com.fx.app.old.TaskKeys;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import pdf.app.module.home.view.HomeView;
import pdf.app.module.tools.ToolsModule;
import app.menu.MenuItemWithHeight;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {

    public final static String cacheDir;

    public static String currentTaskId;

    private static int maxConcurrentTasks;

    public static String HAVE_NEW_TASK;

    BaseBar2 titleBar;

    ToolbarItem leftItem;

    private LinearLayout uploadListLayout;

    private LinearLayout downloadListLayout;

    private TextView emptyHint;

    ToolbarItem addButton;

    private RelativeLayout uploadLayout;

    ToolbarItem rightItem;

    private boolean isFirstLoad;

    private RelativeLayout downloadLayout;

    private ButtonDialog taskDialog;

    private View taskListView;

    Activity activity;

    ToolbarItem editItem;

    ToolbarItem moreItem;

    ToolsModule toolsModule;

    TextView titleText;

    private ToolBar bottomBar3;

    private ToolbarItem backButton2;

    UIThemeTextView closeButton;

    private ButtonDialog addDialog;

    View emptyView;

    ViewGroup rootLayout;

    ViewGroup contentLayout;

    private MenuItemWithHeight shareItem;

    private FolderSelectDialog folderPickerDialog;

    boolean editMode;

    HomeView homeView;

    protected CloudParams currentAccount;

    protected CloudParams accountItem;

    protected CloudParams cloudDocsSource;

    private String cachedPath;

    FileSelectDialog fileSelectDialog;

    ConfirmDialog confirmDialog;

    ConfirmDialog actionDialog;

    protected MenuItemWithHeight topMenuItem;

    private ImageView backImage;

    private MenuItemWithHeight bottomMenuItem;

    private ImageView iconImage;

    MenuItemWithHeight cloudMenuItem;

    ProgressDialog progressDialog2;

    MenuItemWithHeight localMenuItem;

    private boolean isBusy;

    View dialogView2;

    private FileListItem selectedItem;

    FileBrowserView fileListView;

    List<CloudProvider> fileItems = new ArrayList<CloudProvider>();

    List<CloudProvider> addedProviders = new ArrayList<CloudProvider>();

    List<FileListItem> selectedFiles = new ArrayList<FileListItem>();

    List<CloudParams> accountList = new ArrayList<CloudParams>();

    private final IUISaveasEventListener saveAsListener = new IUISaveasEventListener.a() {
        @Override
        public void saveasFinished(boolean success, String file) {
            // Only a successful save-as into a cloud subfolder is handled. The old working copy is
            // deleted, and isFirstLoad is cleared so openDownloaded uploads the saved file
            // directly without decrypting it.
            if(success && CloudTaskPanel.isCloudSubFolder(file)){
                FileUtils2.deletePath(currentPath);
                currentPath = null;
                isFirstLoad = false;
                openDownloaded(file);
            } 
        }
    };

    private ArrayList<ProgressBar> progressBars = new ArrayList<ProgressBar>();

    private ArrayList<TextView> textViews = new ArrayList<TextView>(0);

    /**
     * Each row hosts an existing MenuItemWithHeight view rather than binding data to fixed
     * widgets.
     */
    class UploadAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return uploadItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerHolder, final int i) {
            UploadViewHolder holder = (UploadViewHolder) recyclerHolder;
            // Holders are recycled, so the previous item's view is removed before the current one
            // is added. An item view that still has another parent would make addView throw.
            holder.container.removeAllViews();
            MenuItemWithHeight item = uploadItems.get(i);
            holder.container.addView(item.getView());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View root = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_upload_items, null);
            final UploadViewHolder holder = new UploadViewHolder(root);
            holder.container = root.findViewById(R.id.nui_cloud_upload_item_content);
            return holder;
        }
    }

    interface StringCallback {
        void onResult(String value);
    }

    void uploadLocalFile(final String path) {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                // what 12 marks an upload result. arg1 holds the provider's return code, and 0 is
                // treated as success.
                msg.what = 12;
                if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business")) {
                    FileListItem currentFolder = fileListView.getCurrentDir();
                    // The target folder is copied field by field from the directory shown when the
                    // task runs. The OneDrive branch also copies syncPath.
                    FileListItem uploadFolder = new FileListItem();
                    uploadFolder.path = currentFolder.path;
                    uploadFolder.childName = currentFolder.childName;
                    uploadFolder.syncPath = currentFolder.syncPath;
                    msg.arg1 = currentAccount.account.uploadToFolder(AppManager.getInstance().getActivity(), currentAccount, uploadFolder, path, null, 0);
                    msg.obj = uploadFolder;
                } else {
                    String targetName = FileUtils2.getFileName(path);
                    // An existing file with the same name is deleted before uploading
                    for (FileListItem file : selectedFiles) {
                        if (!file.name.equals(targetName)) {
                            continue;
                        }
                        List<FileListItem> deleteList = new ArrayList<FileListItem>();
                        deleteList.add(file);
                        // itemType is set on the item before it is passed to deleteItems.
                        file.itemType = 5;
                        msg.arg1 = currentAccount.account.deleteItems(currentAccount, deleteList);
                        if (msg.arg1 != 0) {
                            uiHandler.sendMessage(msg);
                            return;
                        }
                        break;
                    }
                    FileListItem currentFolder = fileListView.getCurrentDir();
                    FileListItem uploadFolder = new FileListItem();
                    uploadFolder.path = currentFolder.path;
                    uploadFolder.childName = currentFolder.childName;
                    msg.arg1 = currentAccount.account.uploadToFolder(AppManager.getInstance().getActivity(), currentAccount, uploadFolder, path, null, 0);
                    // In this branch obj carries the target folder only on failure, and a
                    // successful upload sends obj as null. The OneDrive branch always sets it.
                    if (msg.arg1 != 0) {
                        msg.obj = uploadFolder;
                        uiHandler.sendMessage(msg);
                        return;
                    }
                }
                uiHandler.sendMessage(msg);
            }
        });
    }

    void startDownload(final FileListItem item) {
        // Only one listing runs at a time. isBusy is set before the background task is posted, and
        // while it stays set, further calls return at once.
        if (isBusy)
            return;
        if (currentAccount.account == null)
            return;
        showProgress();
        fileListView.hideEmptyView();
        isBusy = true;
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // listChildren fills selectedFiles, the same list uploadLocalFile later scans for
                // name clashes.
                msg.arg1 = currentAccount.account.listChildren(AppManager.getInstance().getActivity(), currentAccount, item, selectedFiles);
                uiHandler.sendMessage(msg);
            }
        });
    }

    void openDownloaded(final String path) {
        // With edition checking on, an account with the name tested here returns before any
        // upload, and no progress dialog is shown.
        if (EditionConfig.editionCheckEnabled && currentAccount.account.getName().equals("Zaltero Drive")) {
            return;
        }
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                String fileNameWithoutExtension = FileUtils2.getFileNameWithoutExtension(path);
                String extension = FileUtils2.getExtension(path);
                String targetName = fileNameWithoutExtension + "_saveback." + extension;
                String fileName = FileUtils2.getFileName(path);
                List<FileListItem> fileItems = new ArrayList<FileListItem>();
                // After a successful save-as, or after setLocalCopy(false), the file at path is
                // uploaded as it is, passed together with selectedItem.
                if (!isFirstLoad) {
                    msg.arg1 = currentAccount.account.uploadFile(currentAccount, selectedItem, path, null);
                } else {
                    // With isFirstLoad set, the file at path is treated as encrypted. It is
                    // decrypted into the ".TU/" folder under cacheDir, and that copy is uploaded.
                    // The parent folder is created first because decryptTmpFile writes into it.
                    String decryptedFile = cacheDir + ".TU/" + fileName;
                    File file = new File(decryptedFile);
                    File parentFile = file.getParentFile();
                    parentFile.mkdirs();
                    msg.arg1 = FmNativeUtil.decryptTmpFile(path, decryptedFile);
                    // A nonzero decrypt result skips the upload and becomes the message's result
                    // code.
                    if (msg.arg1 == 0) {
                        msg.arg1 = currentAccount.account.uploadFile(currentAccount, selectedItem, decryptedFile, null);
                    }
                }
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * true means the next openDownloaded decrypts the temp file before uploading. false uploads
     * the given path directly.
     */
    public void setLocalCopy(boolean isFirst) {
        isFirstLoad = isFirst;
    }

    void addAccount(String accountSource, String ownerId) {
        for (CloudParams cp : accountList) {
            // An empty ownerId never matches. The first entry with the same owner and provider
            // name wins, and with no match currentAccount stays as it was.
            if (!AppCommonUtil.isEmpty(ownerId) && cp.ownerId.equals(ownerId) && cp.account.getName().equals(accountSource)) {
                currentAccount = cp;
                break;
            }
        }
    }

    public void setProgressColors(ProgressBar progressBar, int backgroundColor, int progressColor) {
        // Create background drawable
        ColorDrawable backgroundDrawable = new ColorDrawable(backgroundColor);
        ClipDrawable backgroundClip = new ClipDrawable(backgroundDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // 10000 is ClipDrawable's full level, so the background always draws across the whole bar.
        // The progress layers get their level from the ProgressBar.
        backgroundClip.setLevel(10000);
        // Create progress drawable
        ColorDrawable progressDrawable = new ColorDrawable(progressColor);
        ClipDrawable progressClip = new ClipDrawable(progressDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Combine drawables
        Drawable[] layers = new Drawable[3];
        layers[0] = backgroundClip; // Background
        layers[1] = progressClip;    // Secondary progress
        layers[2] = progressClip;    // Main progress
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Set IDs for layers
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // Apply the progress drawable
        progressBar.setProgressDrawable(layerDrawable);
    }

    @Override
    public CloudProvider getAccount(String accountId) {
        // "OneDrive Business" resolves to the same provider as "OneDrive". Returns null when no
        // provider in fileItems has the name.
        if (accountId.equals("OneDrive Business")) {
            accountId = "OneDrive";
        }
        for (CloudProvider provider : fileItems) {
            if (provider.getName().equals(accountId)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Unlike getAccount, no alias is applied here, so "OneDrive Business" only matches a provider
     * of that exact name.
     */
    public boolean hasService(String account) {
        for (CloudProvider provider : fileItems) {
            if (provider.getName().equals(account)) {
                return true;
            }
        }
        return false;
    }

    protected void showCloudError(final int errorCode) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes without a case here, such as 4 or 7, show the dialog with an empty
                // message.
                String msg = "";
                switch (errorCode) {
                    case 1:
                        msg = FmResource.getString(R.string.cloud_docs_msg1);
                        break;
                    case 2:
                        msg = FmResource.getString(R.string.cloud_docs_msg2);
                        break;
                    case 3:
                        msg = FmResource.getString(R.string.cloud_docs_msg3);
                        break;
                    case 5:
                        msg = FmResource.getString(R.string.cloud_docs_msg5);
                        break;
                    case 6:
                        msg = FmResource.getString(R.string.cloud_docs_msg6);
                        break;
                    case 8:
                        msg = FmResource.getString(R.string.cloud_docs_msg8);
                        break;
                }
                // A new dialog replaces actionDialog on each call, and the click listeners read
                // the field, so they act on the most recently created dialog.
                actionDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                actionDialog.setTitleText(FmResource.getString(R.string.nui_warning));
                actionDialog.getInputView().setVisibility(View.GONE);
                actionDialog.getMessageView().setText(msg);
                actionDialog.getOkButton().setEnabled(true);
                actionDialog.getDialog().setCanceledOnTouchOutside(false);
                // Code 3 turns OK into a subscription purchase, code 8 leaves only OK, and every
                // other code leaves only Cancel. The purchase result is ignored.
                if (errorCode == 3) {
                    // Offer a subscription
                    actionDialog.getOkButton().setText(FmResource.getString(R.string.nui_subscription));
                    actionDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();
                            PurchaseCallback callback = new PurchaseCallback() {
                                @Override
                                public void onPurchased(boolean success) {
                                }
                            };
                            BillingFacade.purchaseFromAccount(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE, callback);
                        }
                    });
                } else if (errorCode == 8) {
                    actionDialog.getCancelButton().setVisibility(View.GONE);
                    actionDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();
                        }
                    });
                } else {
                    actionDialog.getOkButton().setVisibility(View.GONE);
                }
                actionDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionDialog.dismiss();
                    }
                });
                actionDialog.show();
            }
        });
    }

    void showDialog() {
        // Falls back to the app's current activity when none was set. The progress dialog uses the
        // same fallback.
        addDialog = new ButtonDialog(activity == null ? AppManager.getInstance().getActivity() : activity);
        addDialog.setAnimDuration(0L);
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.setContentView(dialogView2);
        addDialog.setTitleView(bottomBar3.getContentView());
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        addDialog.show();
    }

    @Override
    public void initialize() {
        currentAccount = new CloudParams();
        accountItem = new CloudParams();
        cloudDocsSource = new CloudParams();

        clearSelection();
        AppManager.getInstance().getEventManager().registerDocEventListener(docOpenListener);
        AppManager.getInstance().getEventManager().registerActivityListener(keyListener);
        AppManager.getInstance().getEventManager().registerSaveAsListener(saveAsListener);
        // account stays null unless fileItems already holds a provider with this name.
        cloudDocsSource.account = getAccount("Zaltero Cloud Documents");
        // The fields of cloudDocsSource are reused here: folderId receives the access token and
        // parentId the display name.
        cloudDocsSource.folderId = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        cloudDocsSource.ownerId = AppZalteroAccount.fromModuleManager().getLastEmail();
        cloudDocsSource.parentId = AppZalteroAccount.fromModuleManager().getDisplayName();
        refreshAccountItems();
        AppManager.getInstance().getResourceManager().registerAction("UpdateCDSpace", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> resultCallback) {
                refreshStorageUsage();
                return 0;
            }
        });

        AppManager.getInstance().getEventManager().registerDocChangeListener(new DocChangeListener() {
            @Override
            public void onDocModeChanged(boolean b) {
            }

            @Override
            public void onDocPathChanged(String oldPath, String newPath, String origin) {
                // Only the origin argument is used. oldPath and newPath are ignored.
                loadCloudPath(origin);
            }
        });
        initUploadToolbar();

        registerCommands();

        AppManager.getInstance().getSettingsManager().addListener(downloadListener, 0);
        AppManager.getInstance().getResourceManager().registerAction("OpenCoperationSyncFolder", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> resultCallback) {
                // Expects a FileListItem at index 1 of params. Returns 0 before fetchDetails
                // finishes, and the progress dialog is dismissed whether or not the fetch
                // succeeds.
                final FileListItem item = (FileListItem) params.getValue(1);
                showProgress();
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        cloudDocsSource.account.fetchDetails(item, cloudDocsSource, new CloudProvider.ResultListener() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                dismissProgressDialog();
                            }
                        });
                    }
                });
                return 0;
            }
        });
    }

    void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is created while one is already showing, so repeated calls from
                // several tasks show a single dialog. The user cannot cancel it, so every path
                // that calls this must dismiss it.
                if (progressDialog2 == null || !progressDialog2.isShowing()) {
                    progressDialog2 = DialogFactory.createProgressDialog(activity == null ? AppManager.getInstance().getActivity() : activity);
                    progressDialog2.setCancelable(false);
                    progressDialog2.setIndeterminate(false);
                    progressDialog2.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog2.show();
                }
            }
        });
    }

    void setTitleName(String title) {
        CloudProvider provider = getAccount(title);
        if (provider != null) {
            showProgress();
            // Each login attempt gets a new id, kept in the static currentTaskId.
            currentTaskId = UUID.randomUUID().toString();
            provider.login(AppManager.getInstance().getActivity(), currentTaskId, new CloudProvider.StatusListener() {
                @Override
                public void onStatus(int result, String ownerId, String accountToken) {
                    Message msg = new Message();
                    msg.what = 7;
                    // On success obj is a list holding ownerId then accountToken, in that order.
                    // Any nonzero login result is reported as 8, the code showCloudError answers
                    // with only an OK button.
                    if (result == 0) {
                        msg.arg1 = 0;
                        List<String> data = new ArrayList<String>();
                        data.add(ownerId);
                        data.add(accountToken);
                        msg.obj = data;
                        uiHandler.sendMessage(msg);
                    } else {
                        msg.arg1 = 8;
                        uiHandler.sendMessage(msg);
                    }

                }
            });
        }
    }

    void showTaskListDialog() {
        // Opening the list clears the new-task flag and the add button's hotspot.
        AppManager.getInstance().getPreferences().putBoolean(TaskKeys.getNewTaskKey(), HAVE_NEW_TASK, false);
        addButton.getImageView().setHotspot(false);
        // Views from an earlier opening are dropped before the list is rebuilt into a freshly
        // inflated layout.
        progressBars.clear();
        textViews.clear();
        loadTasksFromDatabase();
        taskListView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._30500_cloud_task_list, null);
        uploadLayout = (RelativeLayout) taskListView.findViewById(R.id.upload_rl);
        downloadLayout = (RelativeLayout) taskListView.findViewById(R.id.download_rl);
        final UIThemeImageView uploadBtn = (UIThemeImageView) taskListView.findViewById(R.id.tasklist_upload_btn);
        final UIThemeImageView downloadBtn = (UIThemeImageView) taskListView.findViewById(R.id.tasklist_download_btn);
        final View uploadLine = taskListView.findViewById(R.id.tasklist_upload_btn_line);
        final View downloadLine = taskListView.findViewById(R.id.tasklist_download_btn_line);
        uploadListLayout = (LinearLayout) taskListView.findViewById(R.id.upload_list);
        downloadListLayout = (LinearLayout) taskListView.findViewById(R.id.download_list);
        emptyHint = (TextView) taskListView.findViewById(R.id.task_empty);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                uploadBtn.setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
                downloadBtn.setThemeIconColorAttr(R.attr.theme_color_primary);
                uploadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
                downloadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                // The download tab's empty hint follows hasPendingItem, while the upload tab's
                // follows hasActiveTransfer.
                if (hasPendingItem()) {
                    emptyHint.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                uploadBtn.setThemeIconColorAttr(R.attr.theme_color_primary);
                downloadBtn.setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
                uploadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                downloadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
                if (hasActiveTransfer()) {
                    emptyHint.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }
        });
        populateTaskList();
        taskDialog = new ButtonDialog(AppManager.getInstance().getActivity(), ThemeUtil2.getFullscreenDialogTheme());
        taskDialog.applyWindowFlags();
        BaseBar2 baseBar = new BaseBar2(AppManager.getInstance().getContext());
        ToolbarItem closeButton = new ToolbarItem(AppManager.getInstance().getContext());
        closeButton.setText(FmResource.getString(R.string.fx_string_close));
        closeButton.setTextSize(((ScreenUtils) null).pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        closeButton.setItemStyle(R.attr.theme_color_primary);
        baseBar.addItemAt(closeButton, IUIBaseBar.ItemPosition.Position_LT);
        baseBar.setTitleStyle(FmResource.getPrefixedString("", R.string.fm_menu_tasklist), ((ScreenUtils) null).pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)), R.attr.theme_color_text_t4_text);
        baseBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        taskDialog.setTitleView(baseBar.getContentView());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
            }
        });
        taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        taskDialog.setContentView(taskListView);
        taskDialog.show();
        // Start on the download tab
        downloadBtn.callOnClick();
    }
}
