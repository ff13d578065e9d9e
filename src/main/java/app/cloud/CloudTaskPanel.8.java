package app.cloud;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.addon.optimization.ImageSettings;
import com.zaltero.sdk.addon.optimization.MonoImageSettings;
import com.zaltero.sdk.addon.optimization.Optimizer;
import com.zaltero.sdk.addon.optimization.OptimizerSettings;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.ui.TabItem;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.syncfolder.SyncFolderConstants;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncFolderManager2;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.database.KeyValue;
import app.display.ScreenUtils;
import app.docs.browser.DocsBrowser;
import app.document.FileUtils2;
import app.menu.MenuItemWithHeight;
import app.panel.PanelController;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Cloud panel module: keeps the cloud tables, builds the share and upload dialogs, queues transfer
 * tasks, runs PDF optimisation and shows account storage usage.
 */
public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {

    List<CloudProvider> fileItems = new ArrayList<>();
    List<CloudProvider> selectedItems = new ArrayList<>();
    List<FileListItem> selectedFiles = new ArrayList<>();
    private ViewGroup contentLayout;
    ViewGroup contentLayout2;
    private ButtonDialog shareDialog;

    protected MenuItemWithHeight currentItem;
    private MenuItemWithHeight accountHeaderItem;
    MenuItemWithHeight addPlaceItem;

    private ImageView backImage;
    private ImageView accountIcon;

    BaseBar2 toolbar;
    private BaseBar2 popupWindow;
    private ToolbarItem backupItem;
    ToolbarItem actionButton;

    boolean isLoading2;
    ConfirmDialog actionDialog;
    ToolbarItem editButton;
    ToolbarItem doneButton;

    PanelController panelController;
    DocsBrowser docsBrowser;

    private boolean isLoading;
    private View dialogView;

    private AccountAdapter adapter;
    private boolean hasUploadItems;
    private ButtonDialog confirmDialog;
    private ViewGroup bottomLayout;
    private ToolBar bottomBar3;
    private ToolbarItem confirmButton;
    private ToolbarItem cancelButton2;

    /**
     * Static, so the queue and its counter are shared by every panel instance and kept for the
     * life of the process.
     */
    private static ArrayList<CloudTransferTask> pendingTasks;
    private static int maxConcurrentTasks;
    FileBrowserView fileListView;
    protected CloudParams currentAccount;
    protected CloudParams cloudDocsSource;
    private String accountToken;
    public static String HAVE_NEW_TASK;
    MenuItemWithHeight activeClient;
    MenuItemWithHeight shareItem;

    // Creates the cloud tables on first use, or adds the review columns to an older task table.
    private void ensureCloudTables() {
        // Each table is created only when it is absent, so running this again does not change
        // existing tables.
        if (!AppManager.getInstance().getModuleConfig().hasTable("cloudserver")) {
            ArrayList<KeyValue> fields = new ArrayList<>();
            fields.add(new KeyValue("servername", "VARCHAR"));
            fields.add(new KeyValue("accesstoken", "VARCHAR"));
            fields.add(new KeyValue("accesssecret", "VARCHAR"));
            fields.add(new KeyValue("user_id", "VARCHAR"));
            fields.add(new KeyValue("lastlog", "VARCHAR"));
            fields.add(new KeyValue("refreshtoken", "VARCHAR"));
            fields.add(new KeyValue("unique_id", "VARCHAR"));
            AppManager.getInstance().getModuleConfig().createTable("cloudserver", fields);
        }
        if (!AppManager.getInstance().getModuleConfig().hasTable("cloudtask")) {
            ArrayList<KeyValue> fields = new ArrayList<>();
            fields.add(new KeyValue("isUpload", "INTEGER"));
            fields.add(new KeyValue("serverName", "VARCHAR"));
            fields.add(new KeyValue("localPath", "VARCHAR"));
            fields.add(new KeyValue("serverPath", "VARCHAR"));
            fields.add(new KeyValue("modifyTime", "VARCHAR"));
            fields.add(new KeyValue("ID", "VARCHAR"));
            fields.add(new KeyValue("size", "INTEGER"));
            fields.add(new KeyValue("ViewID", "INTEGER"));
            fields.add(new KeyValue("accesstoken", "VARCHAR"));
            fields.add(new KeyValue("accesssecret", "VARCHAR"));
            fields.add(new KeyValue("user_id", "VARCHAR"));
            fields.add(new KeyValue("refreshtoken", "VARCHAR"));
            fields.add(new KeyValue("eTag", "VARCHAR"));
            fields.add(new KeyValue("isFinish", "INTEGER"));
            fields.add(new KeyValue("cdDocID", "VARCHAR"));
            fields.add(new KeyValue("cdReviewID", "VARCHAR"));
            AppManager.getInstance().getModuleConfig().createTable("cloudtask", fields);
        } else {
            // Only cdDocID is checked, because cdDocID and cdReviewID are always added together. A
            // table that has one is taken to have both.
            if (!AppManager.getInstance().getModuleConfig().hasColumn("cloudtask", "cdDocID")) {
                AppManager.getInstance().getModuleConfig().addColumn("cloudtask", "cdDocID", "VARCHAR");
                AppManager.getInstance().getModuleConfig().addColumn("cloudtask", "cdReviewID", "VARCHAR");
            }
        }
    }

    private void showShareDialog(TabItem.TabInfo tabInfo) {
        ToolBar toolBar = new ToolBar(AppManager.getInstance().getContext());
        toolBar.setShowDivider(true);
        ToolbarItem backItem = new ToolbarItem(AppManager.getInstance().getContext());
        backItem.setText(FmResource.getString(R.string.fx_string_close));
        backItem.setTextSize(ScreenUtils.pxToSp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        backItem.setTextColorAttr(R.attr.theme_color_primary);
        ToolbarItem itemBack = new ToolbarItem(AppManager.getInstance().getContext());
        itemBack.setImageResource(R.drawable.nui_ic_title_back);
        itemBack.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        ToolbarItem itemTitle = new ToolbarItem(AppManager.getInstance().getContext());
        itemTitle.setText(FmResource.getString(R.string.fx_string_share));
        itemTitle.setTextSize(ScreenUtils.pxToSp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        itemTitle.setTypeface(Typeface.DEFAULT_BOLD);
        itemTitle.setTextColorAttr(R.attr.theme_color_text_t4_text);
        ToolbarItem itemBack2 = new ToolbarItem(AppManager.getInstance().getContext());
        itemBack2.setImageResource(R.drawable.nui_ic_title_back);
        itemBack2.getImageView().setVisibility(View.INVISIBLE);
        ToolbarItem itemClose = new ToolbarItem(AppManager.getInstance().getContext());
        itemClose.setText(FmResource.getString(R.string.fx_string_close));
        itemClose.setTextSize(ScreenUtils.pxToSp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        itemClose.setTextColorAttr(R.attr.theme_color_primary);
        itemClose.getTextView().setVisibility(View.INVISIBLE);
        toolBar.addItemAt(itemTitle, IUIBaseBar.ItemPosition.Position_CENTER);
        // Tablets get text Close items and phones get a back arrow. The INVISIBLE item on the
        // other side still takes layout space, which keeps the title centred.
        if (ScreenUtils.isTablet()) {
            toolBar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_LT);
            toolBar.addItemAt(itemClose, IUIBaseBar.ItemPosition.Position_RB);
            toolBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
            toolBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
        } else {
            toolBar.addItemAt(itemBack, IUIBaseBar.ItemPosition.Position_LT);
            toolBar.addItemAt(itemBack2, IUIBaseBar.ItemPosition.Position_RB);
            toolBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
            toolBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        }


        View shareLayout = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cooperation_share_view, null);
        View shareTo = shareLayout.findViewById(R.id.nui_share_send);
        View getLink = shareLayout.findViewById(R.id.nui_share_getlink);
        View others = shareLayout.findViewById(R.id.nui_share_others);
        shareDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        shareDialog.setTitleView(toolBar.getContentView());
        shareDialog.setContentView(shareLayout);
        shareDialog.setAnimationDuration(0L);
        // Outside touches do not close the dialog. Only the back or close item and the share
        // actions dismiss it.
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
        shareLayout.findViewById(R.id.nui_share_sendfile_ly).setVisibility(View.VISIBLE);

        itemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });

        backItem.setOnItemClickListener(new IUIBaseBarItem.OnItemClickListener() {
            @Override
            public void onItemClick(IUIBaseBarItem iuiBaseBarItem, View view) {
                shareDialog.dismiss();
            }
        });

        shareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                showTaskAction(tabInfo, 1);
            }
        });

        getLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                FmParams fmParams = new FmParams();
                fmParams.setValue(1, tabInfo.listHolder.docId);
                // Get-link and the other option differ only in the value at key 2 (2 here, 1
                // there). Keys 1 and 3 carry the document id and name.
                fmParams.setValue(2, 2);
                fmParams.setValue(3, tabInfo.listHolder.docName);
                AppManager.getInstance().getResourceManager().invoke("CDInitiateReview", fmParams, new ResultCallback<FmParams, Void, Void>() {
                    @Override
                    public void onResult(final boolean b, FmParams fmParams, Void aVoid, Void aVoid2) {
                        if (b) {
                            // The result may arrive off the UI thread, so the file list is touched
                            // only after posting to it. Nothing happens on failure.
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FileListItem fileListItem = fileListView.getCurrentDir();
                                    startDownload(fileListItem);
                                }
                            });
                        }
                    }
                });
            }
        });

        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                FmParams fmParams = new FmParams();
                fmParams.setValue(1, tabInfo.listHolder.docId);
                fmParams.setValue(2, 1);
                fmParams.setValue(3, tabInfo.listHolder.docName);
                AppManager.getInstance().getResourceManager().invoke("CDInitiateReview", fmParams, new ResultCallback<FmParams, Void, Void>() {
                    @Override
                    public void onResult(final boolean b, FmParams fmParams, Void aVoid, Void aVoid2) {
                        if (b) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FileListItem fileListItem = fileListView.getCurrentDir();
                                    startDownload(fileListItem);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void addItem(FileListItem sItem) {
        String rootPath = "";
        SyncItem item = new SyncItem();
        // The root folder gets a random sync id and is named after parentId, or after the account
        // name when parentId is empty or reading it throws. Subfolders use childName as the id,
        // except on Dropbox, where the id is random.
        if (sItem.syncPath.equals("/")) {
            item.syncId = SyncFolderHelper.generateRandomId();
            try {
                item.displayName = AppCommonUtil.isEmpty(currentAccount.parentId) ? currentAccount.account.getName() : currentAccount.parentId;
            } catch (Exception iE) {
                iE.printStackTrace();
                item.displayName = currentAccount.account.getName();
            }
        } else {
            if (currentAccount.account.getName().equals("Dropbox")) {
                item.syncId = SyncFolderHelper.generateRandomId();
            } else {
                item.syncId = sItem.childName;
            }
            item.displayName = sItem.name;
            rootPath = sItem.syncParentPath;
        }
        item.rootPath = rootPath;
        // path is built from the sync id, namePath from the display name. Both are prefixed by the
        // account name and owner id.
        item.path = currentAccount.account.getName() + File.separator + currentAccount.ownerId + File.separator + item.syncId;
        item.namePath = currentAccount.account.getName() + File.separator + currentAccount.ownerId + File.separator + item.displayName;
        item.createTime = sItem.createTime;
        item.modifyTime = sItem.lastModified;
        item.autoSync = true;
        item.isFolder = true;
        item.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
        item.action = SyncFolderConstants.SyncAction.Update.ordinal();
        // The item is saved as StandBy/Update before sync starts on it.
        SyncFolderManager.getInstance().saveSyncItem(null, item);
        SyncFolderManager2.getInstance().startSync(item);
    }

    final void queueUpload(FileListItem item) {
        FileListItem currentDir = fileListView.getCurrentDir();
        String path = item.path;
        // The task stores the size as an int. The cast keeps only the low 32 bits, so the value
        // holds only for sizes up to 2,147,483,647 bytes.
        int fileSize = (int) item.fileSize;
        String modifyTime = AppCommonUtil.formatTimestamp(item.lastModified);
        CloudTransferTask cTask = new CloudTransferTask(1, currentAccount.account.getName(), "", "", path, currentDir.path, modifyTime, currentDir.childName, fileSize, currentAccount.folderId, currentAccount.folderName, currentAccount.ownerId, currentAccount.remoteId, currentDir.version, 0);
        // Each queued task takes the current counter value, and the counter then moves on.
        // Starting from 0, three calls give options 0, 1 and 2.
        cTask.option = maxConcurrentTasks++;
        pendingTasks.add(cTask);
    }

    private void showUploadDialog(final ItemCallback callback) {
        // Flags are reset so that a dialog opened again does not keep the state of the last one.
        hasUploadItems = false;
        isLoading = false;
        backupItem.setText(FmResource.getString(R.string.cloud_toolbar_more_upload));
        showProgress();
        buildItems();
        // A view can have only one parent. It must be removed from contentLayout2 before it is
        // added to contentLayout, or addView throws. The dismiss listener moves it back the same
        // way.
        contentLayout2.removeView(fileListView.getRootView());
        fileListView.setSelectionMode(true);
        contentLayout.addView(fileListView.getRootView());
        confirmDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        confirmDialog.setTitleView(popupWindow.getContentView());
        confirmDialog.setContentView(dialogView);
        bottomLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Confirm starts disabled each time the dialog opens.
        confirmButton.setEnabled(false);
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                contentLayout.removeView(fileListView.getRootView());
                fileListView.setSelectionMode(false);
                contentLayout2.addView(fileListView.getRootView());
            }
        });
        dismissProgressDialog();
        confirmDialog.show();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the directory currently shown, not a selected file.
                if (callback != null) {
                    callback.onFileClick(fileListView.getCurrentDir());
                }
                confirmDialog.dismiss();
            }
        });
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        // Both the platform dismiss listener and this one run on dismiss. This one hides the
        // upload bar and clears hasUploadItems again.
        confirmDialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                dialogView.findViewById(R.id.cloud_upload_bottom_ly).setVisibility(View.GONE);
                hasUploadItems = false;
            }
        });
    }


    public static io.reactivex.j<Boolean> optimizeAsync(final PDFDoc pdfDoc, final FmParams fmParams, final ResultCallback<Integer, Integer, Void> callback) {
        return io.reactivex.j.f(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return optimizeDocument(pdfDoc, fmParams, callback);
            }
        });
    }

    /**
     * Exact, case-sensitive name match. Any other account name counts as not third-party.
     */
    private boolean isThirdPartyService() {
        return currentAccount.account.getName().equals("OneDrive")
                || currentAccount.account.getName().equals("OneDrive Business")
                || currentAccount.account.getName().equals("Google Drive")
                || currentAccount.account.getName().equals("Box")
                || currentAccount.account.getName().equals("Dropbox")
                || currentAccount.account.getName().equals("Zaltero Cloud Documents");
    }

    /**
     * Returns false at once for a null document, with no callback. The callback must be non-null,
     * because it is called on every step.
     */
    public static boolean optimizeDocument(PDFDoc pdfDoc, final FmParams fmParams, final ResultCallback<Integer, Integer, Void> callback) {
        if (null == pdfDoc)
            return false;
        boolean success = false;
        try {
            OptimizerSettings optimizer_settings = new OptimizerSettings();

            ImageSettings default_color_image_settings = new ImageSettings();
            default_color_image_settings.setQuality(1);
            default_color_image_settings.setCompressionMode(10005);
            optimizer_settings.setColorGrayImageSettings(default_color_image_settings);

            MonoImageSettings mono_image_settings = new MonoImageSettings();
            mono_image_settings.setQuality(2);
            mono_image_settings.setCompressionMode(10004);
            optimizer_settings.setMonoImageSettings(mono_image_settings);

            optimizer_settings.setOptimizerOptions(13);
            final FmResult fmResult = new FmResult();
            fmResult.mResult = 0.0f;
            Progressive progressive = Optimizer.optimize(pdfDoc, optimizer_settings, new PauseCallback() {
                // Advances the reported progress a little on every pause check.
                @Override
                public boolean needToPauseNow() {
                    // Progress rises by 0.1 on each pause check and is truncated to an int. After
                    // 250 checks it reads 25. Values of 100 and above are never sent from here.
                    fmResult.mResult = (float) fmResult.mResult + (float) 0.1;
                    int progress = (int) (float) ((float) fmResult.mResult);
                    if (progress < 100)
                        callback.onResult(true, progress, 0, null);
                    return false;
                }
            });

            int printState = Progressive.e_ToBeContinued;
            // Resumes until the optimiser is no longer in the to-be-continued state. The stop flag
            // is checked after every step, so one step can still finish after a stop request.
            while (printState == Progressive.e_ToBeContinued) {
                printState = progressive.resume();
                // A value at index 0 means the caller asked to stop.
                if (fmParams.getValue(0) != null) {
                    // A stop is reported as (false, 100, -1). A failed end state is reported as
                    // (false, 100, -2) and a finished one as (true, 100, 1).
                    callback.onResult(false, 100, -1, null);
                    return false;
                }
                callback.onResult(true, progressive.getRateOfProgress(), 0, null);
            }
            if (printState == Progressive.e_Finished) {
                callback.onResult(true, 100, 1, null);
                success = true;
            } else {
                callback.onResult(false, 100, -2, null);
                success = false;
            }
        } catch (PDFException e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            return true;
        }
        return false;
    }

    private void refreshAccountItems() {
        if (currentItem != null) {
            // An empty token shows the add icon and no subtitle. A signed-in account shows the
            // next-level icon.
            if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                currentItem.setSubtitle(null);
                backImage.setImageResource(R.drawable.nui_add_small);
            } else {
                currentItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                backImage.setImageResource(R.drawable.nui_ic_nextlevel);
            }
        }
        if (accountHeaderItem != null) {
            if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                accountHeaderItem.setSubtitle(null);
                accountIcon.setImageResource(R.drawable.nui_add_small);
            } else {
                accountHeaderItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                accountIcon.setImageResource(R.drawable.nui_ic_nextlevel);
            }
        }
    }

    private void refreshStorageUsage() {
        // Without an access token, no usage is fetched and both items show the plain label.
        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            if (currentItem != null)
                currentItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
            if (accountHeaderItem != null)
                accountHeaderItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
            return;
        }
        // Used space is read on a background thread. Subtitles are set only on the UI thread.
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final long usedSpace = AppZalteroAccount.fromModuleManager().getUsedSpace();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final int subscriptionLimit = AppZalteroAccount.fromModuleManager().getSubscriptionLimit();
                        AndroidLogger.debug("cloud", "getUsedSpace : " + FileUtils2.formatSize(usedSpace) + "/" + subscriptionLimit + "G");
                        // The limit is in GB, the used space in bytes.
                        if (subscriptionLimit >= (float) usedSpace / (1024 * 1024 * 1024)) {
                            String displayText = FileUtils2.formatSize(usedSpace) + "/" + subscriptionLimit + "G";
                            if (currentItem != null) {
                                currentItem.setSubtitle(displayText);
                            }
                            if (accountHeaderItem != null) {
                                accountHeaderItem.setSubtitle(displayText);
                            }
                        } else {
                            if (currentItem != null)
                                currentItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                            if (accountHeaderItem != null)
                                accountHeaderItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                        }
                    }
                });
            }
        });
    }

    interface PathCallback {
        void onAccountClick(String path);
    }

    interface ItemCallback {
        void onFileClick(FileListItem fileItem);
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public UploadViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private final IUISaveasEventListener saveAsListener = new IUISaveasEventListener.a() {
        @Override
        public void saveasFinished(boolean isOnlySaved, String destinationPath) {
            // Acts only when the file was just saved and the destination lies in a cloud
            // subfolder. currentPath is deleted before it is cleared, so the previous local copy
            // goes before the new one opens.
            if (isOnlySaved && isCloudSubFolder(destinationPath)) {
                FileUtils2.deletePath(currentPath);
                currentPath = null;
                isFirstLoad = false;
                openDownloaded(destinationPath);
            }
        }
    };

}
