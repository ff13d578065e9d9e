package app.cloud;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import app.startup.EditionConfig;
import app.convert.create.ConvertCreateController;
import app.filebrowser.sort.SortMenu;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import app.base.widget.toast.ToastUtil;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabItem.DefaultTabItem;
import com.fx.app.ui.TabItem.TabInfo;
import com.fx.app.ui.TabPageListener;
import com.fx.app.ui.TabView;
import com.fx.data.AbstractResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {
    protected CloudParams cloudDocsSource;
    protected CloudParams accountItem;
    BaseBar2 toolbar;
    BaseBar2 moreItem;
    ToolbarItem addButton;
    ToolbarItem actionButton;
    FileBrowserView fileListView;
    MenuItemWithHeight addPlaceItem;
    private MenuItemWithHeight accountHeaderItem;
    protected MenuItemWithHeight currentItem;
    MenuItemWithHeight activeClient;
    SortMenu sortMenu;
    MenuItemWithHeight copyButton;
    MenuItemWithHeight moreMenuItem;
    FileSelectDialog progressDialog;
    private FolderSelectDialog folderPickerDialog;
    View dialogView;
    ConfirmDialog actionDialog;
    ConfirmDialog confirmDialog2;
    boolean isLoading2;
    protected CloudParams currentAccount;
    private ImageView backImage;
    private ImageView accountIcon;
    private final IUISaveasEventListener saveAsListener = new IUISaveasEventListener.a() {
        // After a save-as into a cloud sub folder, the temporary download at currentPath is
        // deleted and forgotten, and the saved copy is opened instead. A failed save, or any other
        // target, leaves everything as it is.
        @Override
        public void saveasFinished(boolean isSuccess, String newDocPath) {
            if (isSuccess && isCloudSubFolder(newDocPath)) {
                // The delete must come before currentPath is cleared, because currentPath is the
                // only reference to the file here.
                FileUtils2.deletePath(currentPath);
                currentPath = null;
                isFirstLoad = false;
                openDownloaded(newDocPath);
            }
        }
    };
    
    List<CloudProvider> fileItems = new ArrayList<>();
    List<CloudProvider> selectedItems = new ArrayList<>();
    List<FileListItem> selectedFiles = new ArrayList<>();
    List<CloudParams> accountList = new ArrayList<>();
    
    private String accountToken;
    private String currentTitle;
    ConvertCreateController cloudAccount;
    private TabItem reduceFileItem;
    private TabItem renameItem;
    private TabItem shareMailItem;
    private TabItem shareClipItem;
    private TabItem deleteItem;
    private TabItem infoItem;
    private TabItem uploadItem;
    private TabItem syncItem;
    private TabItem shareLinkItem;
    private TabItem copyItem;
    private TabItem mergePdfItem;
    private TabItem shareItem;

    interface CallbackTask {
        void onFileClick(FileListItem fileItem);
    }

    interface AccountItemCallback {
        void onAccountClick(String accountName);
    }

    /**
     * resultCode is 0 when every cloud item was downloaded; fileItems is the list that was passed
     * to copyFiles.
     */
    public interface CompletionCallback2 {
        void onComplete(int resultCode, List<FileListItem> fileItems);
    }

    /**
     * Holds the name, icon, next and background views of one cloud account row.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        UIThemeRelativeLayout backgroundView;
        ImageView iconView;
        UIThemeTextView nameView;
        UIThemeImageView nextView;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nui_cloud_list_name);
            iconView = itemView.findViewById(R.id.nui_cloud_list_icon);
            nextView = itemView.findViewById(R.id.nui_cloud_list_next);
            backgroundView = itemView.findViewById(R.id.nui_cloud_list_backgroud);
        }
    }

    void initMenuItems() {
        this.renameItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_rename);
            }

            @Override
            public boolean onTabClick(TabInfo tabInfo) {
                showRenameDialog(tabInfo);
                return true;
            }

            // onTabLongClick decides whether this action is offered for an item: only on tab 2,
            // and only for item types 5 and 6.
            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                    case 6:
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_rename;
            }

            @Override
            public int getTag() {
                return 27;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.deleteItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_delete);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                // Deletion runs only after the user confirms. The dialog shows just the warning
                // text, with its input field hidden.
                final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                confirmDialog.setTitle(R.string.menu_more_confirm);
                confirmDialog.initLayout();
                confirmDialog.getInputView().setVisibility(View.GONE);
                confirmDialog.getMessageView().setVisibility(View.VISIBLE);
                confirmDialog.getMessageView().setText(FmResource.getString(R.string.cloud_delete_tips));
                confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        showProgress();
                        AppManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<FileListItem> itemToDelete = new ArrayList<>();
                                itemToDelete.add(tabInfo.listHolder);
                                showProgress();
                                Message message = new Message();
                                message.what = 2;
                                // currentAccount and its account must be non-null when the delete
                                // runs. The result code of deleteItems reaches uiHandler as arg1
                                // of message 2.
                                message.arg1 = currentAccount.account.deleteItems(currentAccount, itemToDelete);
                                uiHandler.sendMessage(message);
                            }
                        });
                    }
                });
                confirmDialog.show();
                return true;
            }

            // Same rule as rename, with type 15 rejected up front.
            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                    case 6:
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_delete;
            }

            @Override
            public int getTag() {
                return 32;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.infoItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_show_info);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                AppManager.getInstance().getUiLayout().getFileInfoPanel().show();
                return true;
            }

            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                    case 6:
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_info;
            }

            @Override
            public int getTag() {
                return 33;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.shareMailItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.cloud_share_mail);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                AppManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String link = currentAccount.account.getShareLink(currentAccount, tabInfo.listHolder);
                        Message message = new Message();
                        message.what = 4;
                        // An empty link is reported as code 8; otherwise 0.
                        message.arg1 = AppCommonUtil.isEmpty(link) ? 8 : 0;
                        // Order matters: the link goes at index 0 and the file name at index 1.
                        List<String> infos = new ArrayList<>();
                        infos.add(link);
                        infos.add(FileUtils2.getFileName(tabInfo.text));
                        message.obj = infos;
                        uiHandler.sendMessage(message);
                    }
                });
                return true;
            }

            // Offered on tab 2 only for type 5 items whose remoteId is empty; type 15 is rejected
            // first.
            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                        return AppCommonUtil.isEmpty(tabInfo.listHolder.remoteId);
                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_cloud_share_mail;
            }

            @Override
            public int getTag() {
                return 21;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.shareClipItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.cloud_share_clip);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                AppManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String link = currentAccount.account.getShareLink(currentAccount, tabInfo.listHolder);
                        Message message = new Message();
                        message.what = 5;
                        message.arg1 = AppCommonUtil.isEmpty(link) ? 8 : 0;
                        // Unlike the mail share, message 5 carries the bare link string as obj.
                        message.obj = link;
                        uiHandler.sendMessage(message);
                    }
                });
                return true;
            }

            // Same rule as the mail share.
            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                        return AppCommonUtil.isEmpty(tabInfo.listHolder.remoteId);
                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_cloud_share_clipboard;
            }

            @Override
            public int getTag() {
                return 22;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.uploadItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.cloud_toolbar_more_upload);
            }

            @Override
            public boolean onTabClick(TabInfo tabInfo) {
                handleItemSelection(tabInfo);
                StatisticFacade.logButtonClick("DocMgr_DocOp_Upload");
                return true;
            }

            // Checks run in order. Cloud sub folder paths, type 15 and paths under the synced
            // folders path are excluded before any tab test. Then tab 2 allows type 1 items, and
            // tab 1 allows its pages 0 and 1.
            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (isCloudSubFolder(tabInfo.text)) {
                    return false;
                }
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (tabInfo.text.startsWith(StoragePaths.getSyncedFoldersPath())) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2 && tabInfo.listHolder.itemType == 1) {
                    return true;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1) {
                    TabView tabView = AppManager.getInstance().getUiLayout().getTabPage(1);
                    if (tabView.getCurrentTabId() == 1 || tabView.getCurrentTabId() == 0) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_cloud_upload;
            }

            @Override
            public int getTag() {
                return 9;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.syncItem = new TabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.sync_now);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                // The single item goes through the same prepareItems path as a multi-selection.
                List<FileListItem> list = new ArrayList<>();
                list.add(tabInfo.listHolder);
                prepareItems(list);
                return true;
            }
            // Offered only on tab 2, for type 6 folders of a third-party service, and hidden while
            // that folder is already syncing.
            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 6:
                        if (isThirdPartyService()) {
                            // Folder path without its trailing separator; the root folder maps to ""
                            String str = "";
                            if (!tabInfo.listHolder.syncPath.equals("/")) {
                                str = tabInfo.listHolder.syncPath;
                                // syncPath must be non-null and end with the separator; an empty
                                // string makes substring(0, -1) throw.
                                str = str.substring(0, str.length() - 1);
                            }
                            // The sync key is the account name + separator + ownerId. For example,
                            // syncPath "/docs/" is checked as "/docs", and "/" is checked as "".
                            return !SyncFolderManager.getInstance().isSyncing(currentAccount.account.getName() + File.separator + currentAccount.ownerId, str);
                        }
                        return false;
                    default:
                        return false;
                }
            }
            @Override
            public int getIcon() {
                return R.drawable.sync_start;
            }

            @Override
            public int getTag() {
                return 30;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public void bindTab(TabInfo tabInfo) {
            }
        };

        this.shareLinkItem = new ShareLinkItem(this);
        this.copyItem = new TabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_copy);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                CloudSelectDialog cloudSelectDialog = new CloudSelectDialog(AppManager.getInstance().getActivity(), R.string.hm_copy_to, tabInfo);
                cloudSelectDialog.showDialog();
                StatisticFacade.logButtonClick("DocMgr_DocOp_Copy");
                return true;
            }

            // Offered on tab 2 only for type 5 items that are not starred.
            @Override
            public boolean onTabLongClick(final TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                if (tabInfo.listHolder.itemType == 5 && !tabInfo.listHolder.starred) {
                    return true;
                }
                return false;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_copy;
            }


            @Override
            public int getTag() {
                return 25;
            }
            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public void bindTab(TabInfo tabInfo) {
            }
        };
        this.mergePdfItem = new MergePdfItem(this);
        this.reduceFileItem = new ReduceFileItem(this);
        this.shareItem = new TabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.nui_share);
            }

            // Accounts whose name equals the cloud documents name get the share dialog; every
            // other account goes to showTaskAction with 1.
            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                if(currentAccount.account.getName().equals("Zaltero Cloud Documents")){
                    showShareDialog(tabInfo);
                }else {
                    showTaskAction(tabInfo, 1);
                }
                return true;
            }

            // Offered on tab 2 only for type 5 items that have no sync source; type 15 is rejected
            // first.
            @Override
            public boolean onTabLongClick(final TabInfo tabInfo) {
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                if(tabInfo.listHolder.itemType == 5){
                    return !tabInfo.listHolder.hasSyncSource();
                }
                return false;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_home_more_share;
            }

            @Override
            public int getTag() {
                return 20;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public void bindTab(TabInfo tabInfo) {
            }
        };

        AppManager.getInstance().getUiLayout().addTabItem(this.shareMailItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.shareClipItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.deleteItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.infoItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.uploadItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.syncItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.shareLinkItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.copyItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.mergePdfItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.renameItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.reduceFileItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.shareItem);
    }

    /**
     * Builds the add-place entry and the cloud documents entry on tab page 2, then sets up the
     * toolbars, the views and the tab items, in that order.
     */
    void initViews2() {
        // This ImageView only serves to turn the resource into a Drawable for the menu item.
        ImageView closeImage = new ImageView(AppManager.getInstance().getContext());
        closeImage.setImageResource(R.drawable.nui_tag_add_file);
        addPlaceItem = new MenuItemWithHeight(AppManager.getInstance().getContext(),
                200,
                FmResource.getString(R.string.fx_string_add_place),
                closeImage.getDrawable(),
                new MenuItemListener() {
                    @Override
                    public void onSelected(MenuItem2 item) {
                        showAddConnectionDialog();
                        StatisticFacade.logButtonClick("DocMgr_Files_AddAPlace");
                    }
                });
        addPlaceItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
        // Tab page 2 must implement TabPageListener, or this cast throws ClassCastException.
        TabPageListener tabPageListener = (TabPageListener) AppManager.getInstance().getUiLayout().getTabPage(2);
        tabPageListener.onActionItemClick(addPlaceItem);

        ImageView closeImage2 = new ImageView(AppManager.getInstance().getContext());
        closeImage2.setImageResource(R.drawable.nui_cloud_documents);
        currentItem = new MenuItemWithHeight(AppManager.getInstance().getContext(),
                2,
                FmResource.getString(R.string.cloud_docs),
                closeImage2.getDrawable(),
                new MenuItemListener() {
                    @Override
                    public void onSelected(MenuItem2 item) {
                        // Without an access token, the user must log in first. The page opens only
                        // if login succeeds; otherwise currentAccount is left unchanged.
                        if(AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())){
                            AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(),
                                    new AbstractResultCallback<Void, Void, Void>() {
                                        @Override
                                        public void onResult(boolean success, Void data, Void options, Void error) {
                                            if(success){
                                                currentAccount  = cloudDocsSource;
                                                openAccountPage();
                                            }
                                        }
                                    });
                        }else {
                            currentAccount  = cloudDocsSource;
                            openAccountPage();
                        }
                    }
                });

        currentItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
        backImage = new ImageView(AppManager.getInstance().getContext());
        currentItem.setThirdView(backImage);
        // The cloud documents entry is added only in these editions; elsewhere currentItem is
        // built but not shown.
        if (EditionConfig.isGoogleGenEdition() || EditionConfig.isCneduEdition() || EditionConfig.isJpEdition()
        ) {
            tabPageListener.onActionItemClick(currentItem);
        }
        initToolbars();
        initViews();
        initMenuItems();
    }

    // Downloads every cloud item into the local cache and points it at the local copy
    public void copyFiles(final ArrayList<FileListItem> items, final CompletionCallback2 callback) {
        showProgress();
        // The downloads run later on the main thread through the main handler, after the progress
        // dialog has been requested.
        AppManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                List<FileListItem> filelist = new ArrayList<>();
                // filelist holds the same FileListItem objects as items, so a path set through
                // filelist also changes the caller's item.
                filelist.addAll(items);
                for (int i = 0; i < items.size(); i++) {
                    FileListItem item = items.get(i);
                    // Items with an empty sourceName are local files and pass through untouched;
                    // only cloud items are downloaded.
                    if (!TextUtils.isEmpty(item.sourceName)) {
                        // The cache path is root + "/" + sourceName + remote path. For example,
                        // sourceName "S" and path "/a/b.pdf" give <root>/S/a/b.pdf, so path must
                        // start with a slash.
                        String name = StoragePaths.getRootPath() + "/" + item.sourceName + item.path;
                        File file = new File(name);
                        // Any earlier copy at the cache path is removed before the download.
                        if (file.exists())
                            file.delete();
                        CloudParams currentAccount2 = null;
                        // There is no break, so the last account with a matching name wins.
                        for (int j = 0; j < accountList.size(); j++) {
                            if (accountList.get(j).account.getName().equals(item.sourceName)) {
                                currentAccount2 = accountList.get(j);
                            }
                        }
                        // The two built-in source names bypass accountList and map to accountItem
                        // and cloudDocsSource, overriding any match found above.
                        if (item.sourceName.equals("Zaltero Drive")) {
                            currentAccount2 = accountItem;
                        } else if (item.sourceName.equals("Zaltero Cloud Documents")) {
                            currentAccount2 = cloudDocsSource;
                        }
                        // A source with no known account stops the whole batch and hands the
                        // callback the status left by the previous item.
                        if (currentAccount2 == null) {
                            dismissProgressDialog();
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showToast(AppManager.getInstance().getContext().getString(R.string.cloud_createfailed));
                            callback.onComplete(status, items);
                            return;
                        }
                        // saveFile returns 0 on success; any other value is treated as a failure.
                        status = currentAccount2.account.saveFile(AppManager.getInstance().getActivity(), currentAccount2, item, name, 0);
                        if (status == 0) {
                            // Only a successful download repoints the item at its local copy.
                            filelist.get(i).path = name;
                        } else {
                            // Deletes the file at the current path of every cloud item and then
                            // reports the failure. The break ends the batch, so later items are
                            // not downloaded.
                            for (int j = 0; j < filelist.size(); j++) {
                                FileListItem fileItem = filelist.get(j);
                                if (fileItem.sourceName != null) {
                                    File file2 = new File(fileItem.path);
                                    if (file2.exists()) {
                                        file2.delete();
                                    }
                                }
                            }
                            dismissProgressDialog();
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showToast(AppManager.getInstance().getContext().getString(R.string.cloud_createfailed));
                            callback.onComplete(status, items);
                            break;
                        }
                    }
                }
                // status is still -1 when items is empty or holds no cloud item, so in that case
                // no callback fires and dismissProgressDialog is never called.
                if (status == 0) {
                    dismissProgressDialog();
                    for (int j = 0; j < filelist.size(); j++) {
                        FileListItem fileItem = filelist.get(j);
                        if (fileItem.sourceName != null) {
                            items.get(j).path = fileItem.path;
                        }
                    }
                    callback.onComplete(status, items);
                }
            }
        });
    }
}
