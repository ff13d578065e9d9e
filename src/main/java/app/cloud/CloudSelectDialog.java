/*
 * A dialog that first lists sources (an on-device row, a cloud-documents row and one row per cloud
 * account) and then browses the chosen cloud. Picking a row sets currentCloud, and
 * openCurrentFolder swaps the menu for a FileBrowserView at the root. Folder loads run off the UI
 * thread into the shared fileItems list and come back as a message to handler, which remaps item
 * types and refreshes the browser. The first constructor is for selecting files: Done passes the
 * browser's selection to selectionCallback. The TabInfo constructor is for copying: the tab's file
 * is saved to a cache path and then either duplicated into a local folder (copyMode 1) or uploaded
 * through UploadFilesTask (copyMode 2).
 */
package app.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.TabItem;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import app.startup.EditionConfig;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CloudSelectDialog extends UIMatchDialog {
    private View rootView;
    private IUIBaseBar titleBar;
    private IUIBaseBarItem cancelItem;
    private IUIBaseBarItem titleItem;
    private IUIBaseBarItem doneItem;
    private RecyclerView menuList;
    private RelativeLayout browserContainer;
    private LinearLayout titleLayout;
    CloudSelectDialog.UploadItemAdapter menuAdapter;
    /**
     * Rows of the source menu, rebuilt by resetView. The adapter reads this list by position.
     */
    List<MenuItemWithHeight> menuItems;
    /**
     * The account the browser lists. A menu row sets it before calling openCurrentFolder, and
     * listing, uploading and selection stamping all read it.
     */
    CloudParams currentCloud;
    /**
     * Each showProgressDialog call replaces it with a new dialog; dismissProgressDialog closes
     * whichever one is stored.
     */
    private ProgressDialog progressDialog;
    FileSelectDialog fileSelectDialog;
    FolderSelectDialog folderSelectDialog;
    /**
     * Set by loadFolder and cleared only in handler, so at most one listing runs at a time.
     */
    private boolean isLoading;
    private MenuItemWithHeight cloudDocsItem;
    private ImageView cloudDocsStatusView;
    /**
     * Shared with fileBrowser: the background listing writes into it and handler remaps it. It is
     * cleared and filled in place and never replaced, so the browser keeps seeing the same list.
     */
    List<FileListItem> fileItems;
    FileBrowserView fileBrowser;
    /**
     * Called without a null check, so it must be set before the user can finish a selection.
     */
    private CloudSelectDialog.FileSelectionCallback selectionCallback;
    private Activity activity;
    private int titleRes;
    /**
     * Null when the first constructor is used. It is only read on paths taken when isCopyTo is
     * true.
     */
    TabItem.TabInfo tabInfo;
    // 1: copy the tab's cloud file into a local folder, 2: upload it to the chosen cloud
    private int copyMode;
    // true when the dialog copies the tab's file instead of selecting files
    private boolean isCopyTo;
    /**
     * Bound to the main looper, so listing results sent from the background are applied on the UI
     * thread.
     */
    private Handler handler;

    /**
     * Only item id 1, the on-device row built in addPhoneItem, reacts. It opens a local folder
     * picker in copy-to mode and a local PDF picker otherwise.
     */
    MenuItemListener onPhoneListener = new MenuItemListener() {
        @Override
        public void onSelected(MenuItem2 item) {
            if (item.getItemId() == 1) {
                if (CloudSelectDialog.this.isCopyTo) {
                    CloudSelectDialog.this.showFolderSelectDialog();
                } else {
                    CloudSelectDialog.this.showFileSelectDialog();
                }

                StatisticFacade.logButtonClick("DocMgr_Files_OnThisPhone");
            }

        }
    };

    /**
     * Links the file browser back to this dialog: loading, going back and selection counts all
     * flow through here.
     */
    FileBrowserView.BrowserCallback browserCallback = new FileBrowserView.BrowserCallback() {
        @Override
        public boolean canSelect(FileListItem item) {
            // Returns false for the reserved ConnectedPDF folders of Zaltero Drive.
            return !CloudSelectDialog.this.currentCloud.account.getName().equals("Zaltero Drive")
                    || (!item.name.equals("ConnectedPDF") || !item.folder.equals("/"))
                    && (!item.name.equals("Share") || !item.folder.equals("/ConnectedPDF/"))
                    && (!item.name.equals("cDRM") || !item.folder.equals("/ConnectedPDF/"))
                    && (!item.name.equals("Private") || !item.folder.equals("/ConnectedPDF/cDRM/"));
        }

        @Override
        public void loadFolder(FileListItem item) {
            AndroidLogger.debug("jdoe",
                    String.format("OnPathChanged: \nparentEncodePath:  %s \nencodePath:  %s\nID:  %s \nparent:  %s \n path  %s \n name:  %s",
                    item.syncParentPath, item.syncPath, item.childName, item.folder, item.path, item.name));
            // An item with neither a path nor a sync parent path has nothing to list, so no load
            // starts. The root built in showCloudBrowser has path "/" and passes this check.
            if (AppCommonUtil.isEmpty(item.path) && AppCommonUtil.isEmpty(item.syncParentPath)) {
                return;
            }
            CloudSelectDialog.this.loadFolder(item);
        }

        @Override
        public void onBack() {
            // Going back from the browser shows the source menu again and disables Done until
            // another cloud is opened.
            CloudSelectDialog.this.menuList.setVisibility(View.VISIBLE);
            CloudSelectDialog.this.browserContainer.setVisibility(View.GONE);
            CloudSelectDialog.this.doneItem.setEnabled(false);
        }

        @Override
        public void onSelectionChanged(int fileCount, int folderCount, int totalFileCount, int totalFolderCount) {
            // Files and folders count together; for example, 2 files and 1 folder put 3 into the
            // title.
            CloudSelectDialog.this.updateSelectedCount(fileCount + folderCount);
        }

        @Override
        public boolean isCounted(FileListItem item) {
            // No item is counted.
            return false;
        }

        @Override
        public void openItem(FileListItem item) {
        }
    };

    /**
     * Selection mode: isCopyTo stays false, so Done returns the browser's selection and the
     * on-device row opens a PDF picker.
     */
    public CloudSelectDialog(Activity activity, int titleRes) {
        super(activity);
        this.menuItems = new ArrayList<>();
        this.fileItems = new ArrayList<>();
        this.copyMode = 0;
        this.isCopyTo = false;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                // Only what 1 is handled. arg1 carries the listChildren return code, and 0 means
                // the list was filled.
                if (message.what == 1) {
                    if (message.arg1 == 0) {
                        // Item types are remapped before the refresh so the browser draws the new
                        // types. Select mode is turned on only when picking files, not when
                        // copying.
                        CloudSelectDialog.this.convertItemTypes();
                        CloudSelectDialog.this.fileBrowser.refresh(false);
                        if (!CloudSelectDialog.this.isCopyTo) {
                            CloudSelectDialog.this.fileBrowser.setSelectMode(true);
                        }
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(AppManager.getInstance().getContext().getString(R.string.cloud_refreshfailed));
                    }

                    // This runs for both success and failure, so the next loadFolder is not
                    // blocked.
                    CloudSelectDialog.this.isLoading = false;
                    CloudSelectDialog.this.dismissProgressDialog();
                }

            }
        };
        this.activity = activity;
        this.titleRes = titleRes;
        this.isCopyTo = false;
        // initStyle must run before initView, because initView ends in resetView, which uses
        // titleItem and doneItem built there. isCopyTo must already be set, because resetView
        // picks the title from it.
        this.initStyle();
        this.initView();
    }

    /**
     * Copy-to mode: keeps the tab whose file is to be copied and sets isCopyTo. That routes the
     * on-device row to a folder picker and Done to copyOrUploadFile.
     */
    public CloudSelectDialog(Activity activity, int titleRes, TabItem.TabInfo tabInfo) {
        super(activity);
        this.menuItems = new ArrayList<>();
        this.fileItems = new ArrayList<>();
        this.copyMode = 0;
        this.isCopyTo = false;
        // Uses the same listing handler as the selection constructor.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                if (message.what == 1) {
                    if (message.arg1 == 0) {
                        CloudSelectDialog.this.convertItemTypes();
                        CloudSelectDialog.this.fileBrowser.refresh(false);
                        if (!CloudSelectDialog.this.isCopyTo) {
                            CloudSelectDialog.this.fileBrowser.setSelectMode(true);
                        }
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(AppManager.getInstance().getContext().getString(R.string.cloud_refreshfailed));
                    }

                    CloudSelectDialog.this.isLoading = false;
                    CloudSelectDialog.this.dismissProgressDialog();
                }

            }
        };
        this.activity = activity;
        this.titleRes = titleRes;
        this.tabInfo = tabInfo;
        this.isCopyTo = true;
        this.initStyle();
        this.initView();
    }

    /**
     * Builds the title bar with cancel at the start, the title in the center and Done at the end.
     * It replaces whatever the dialog's top title layout held before.
     */
    private void initStyle() {
        this.rootView = this.getRootView();
        this.titleLayout = (LinearLayout)this.rootView.findViewById(R.id.dlg_top_title);
        this.titleBar = new BaseBar2(this.activity);
        this.cancelItem = new com.fx.uicontrol.toolbar.ToolbarItem(this.activity);
        this.titleItem = new ToolbarItem(this.activity);
        this.cancelItem.setText(R.string.fx_string_cancel);
        this.cancelItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        this.cancelItem.setItemStyle(R.attr.theme_color_primary);
        this.titleItem.setText(FmResource.getString(this.titleRes));
        this.titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        this.titleItem.setTypeface(Typeface.DEFAULT_BOLD);
        this.doneItem = new ToolbarItem(AppManager.getInstance().getContext());
        this.doneItem.setText(FmResource.getString(R.string.fx_string_done));
        this.doneItem.setItemStyle(R.attr.theme_color_primary);
        this.doneItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        this.titleBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        this.titleBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        this.titleBar.addItemAt(this.cancelItem, IUIBaseBar.ItemPosition.Position_LT);
        this.titleBar.addItemAt(this.titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        this.titleBar.addItemAt(this.doneItem, IUIBaseBar.ItemPosition.Position_RB);
        this.titleLayout.removeAllViews();
        this.titleLayout.addView(this.titleBar.getContentView());
        this.cancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the browser is showing, the menu list is GONE, so cancel goes back to the
                // source menu instead of closing the dialog.
                if (CloudSelectDialog.this.menuList.getVisibility() == View.GONE) {
                    CloudSelectDialog.this.resetView();
                } else {
                    CloudSelectDialog.this.dismiss();
                }

            }
        });
        this.doneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after confirmSelection returns. Copy and upload work
                // started there continues in the background and reports by toast.
                CloudSelectDialog.this.confirmSelection();
                CloudSelectDialog.this.dismiss();
            }
        });
    }

    /**
     * Inflates the layout, wires the source menu to menuAdapter and creates the browser over the
     * shared fileItems list. resetView then shows the menu.
     */
    private void initView() {
        View view = View.inflate(this.mContext, R.layout.nui_cloud_select_dialog, null);
        this.setContentView(view);
        this.menuList = (RecyclerView)view.findViewById(R.id.cloud_select_rv);
        this.browserContainer = (RelativeLayout)view.findViewById(R.id.cloud_select_ly2);
        FmLinearLayoutManager manager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        this.menuList.setLayoutManager(manager);
        this.fileBrowser = new FileBrowserView(this.browserCallback, this.fileItems);
        this.fileBrowser.setPathVisible(true);
        this.menuAdapter = new CloudSelectDialog.UploadItemAdapter();
        this.menuList.setAdapter(this.menuAdapter);
        this.resetView();
    }

    /**
     * Reads the used space through runInBackground, then through runOnUiThread compares it with
     * the subscription limit. The callback result decides whether the browser opens.
     */
    private void checkCloudSpace(final DM_Event.Callback callback) {
        this.showProgressDialog();
        final CloudTaskPanel panel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final long usedSpace = AppZalteroAccount.fromModuleManager().getUsedSpace();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int limit = AppZalteroAccount.fromModuleManager().getSubscriptionLimit();
                        // Converts bytes to gibibytes by dividing by 2^30; for example, 2147483648
                        // bytes gives 2.0.
                        float usedGb = (float)usedSpace / 1.0737418E9F;
                        // A limit of 0 keeps the browser closed and sends false. The error code
                        // shown depends on whether any space is used and, when none is, on the
                        // enterprise type.
                        if (limit == 0) {
                            if (usedSpace == 0L) {
                                if (AppZalteroAccount.fromModuleManager().getEnterpriseType() == 1) {
                                    panel.showCloudError(5);
                                } else {
                                    panel.showCloudError(1);
                                }
                            } else {
                                panel.showCloudError(6);
                            }

                            CloudSelectDialog.this.dismissProgressDialog();
                            callback.onEvent((DM_Event)null, false, 0);
                        } else {
                            // Any nonzero limit sends true. Limits 1 and 20 first show an error
                            // when usedGb exceeds them; for example, limit 1 with 1.5 GiB used
                            // shows error 3 and the browser still opens.
                            if (limit == 1) {
                                if (limit < usedGb) {
                                    panel.showCloudError(3);
                                }
                            } else if (limit == 20 && limit < usedGb) {
                                panel.showCloudError(2);
                            }

                            CloudSelectDialog.this.dismissProgressDialog();
                            callback.onEvent((DM_Event)null, true, 0);
                        }

                    }
                });
            }
        });
    }

    /**
     * Opens the browser for currentCloud, which callers must set first. For one provider name,
     * checkCloudSpace must report success before the browser shows.
     */
    final void openCurrentFolder() {
        CloudProvider provider = this.currentCloud.account;
        // currentCloud itself must be non-null; only a missing provider is skipped here.
        if (provider == null) {
            return;
        }

        if (this.isCopyTo) {
            // In copy-to mode, reaching a cloud means Done will upload the tab's file, so
            // copyOrUploadFile must see copyMode 2.
            this.copyMode = 2;
        }

        if (provider.getName().equals("Zaltero Cloud Documents")) {
            this.checkCloudSpace(new DM_Event.Callback() {
                @Override
                public void onEvent(DM_Event event, boolean success, int code) {
                    if (success) {
                        CloudSelectDialog.this.showCloudBrowser();
                    }

                }
            });
        } else {
            this.showCloudBrowser();
        }

    }

    /**
     * Posted through runOnUiThread. When no dialog exists or it is already hidden nothing happens,
     * so the several paths that call this can overlap.
     */
    final void dismissProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CloudSelectDialog.this.progressDialog != null && CloudSelectDialog.this.progressDialog.isShowing()) {
                    CloudSelectDialog.this.progressDialog.dismiss();
                }

            }
        });
    }

    public void setSelectionCallback(CloudSelectDialog.FileSelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * Shows the plain "selected" text for a count of 0 and the formatted count otherwise. For
     * example, 3 is put into the fx_selected_count pattern. Locale.ROOT keeps the number format
     * the same on every device locale.
     */
    private void updateSelectedCount(int count) {
        if (this.titleItem != null) {
            String defaultTitle = FmResource.getString(R.string.fm_selected);
            String title = count > 0
                    ? String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), Integer.valueOf(count)) : defaultTitle;
            this.titleItem.setText(title);
        }
    }

    /**
     * Returns the dialog to the source menu. It clears both lists, re-attaches the browser view,
     * hides the browser, disables Done, sets the title for the current mode and rebuilds the rows.
     */
    private void resetView() {
        this.showProgressDialog();
        this.menuItems.clear();
        this.fileItems.clear();
        if (this.fileBrowser != null) {
            // The browser view is detached before it is added again, because Android refuses to
            // add a view that already has a parent. resetView runs both from initView and from
            // cancel.
            this.browserContainer.removeView(this.fileBrowser.getRootView());
        }

        this.browserContainer.addView(this.fileBrowser.getRootView());
        this.menuList.setVisibility(View.VISIBLE);
        this.doneItem.setEnabled(false);
        this.browserContainer.setVisibility(View.GONE);
        if (this.isCopyTo) {
            this.titleItem.setText(FmResource.getString(R.string.hm_copy_to));
        } else {
            this.titleItem.setText(FmResource.getString(R.string.fx_select_file));
        }

        // Rows are added in a fixed order: on-device, then cloud documents when an access token is
        // present, then one row per account.
        this.addPhoneItem();
        if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            this.addCloudDocsItem();
        }

        this.addCloudAccountItems();
        this.dismissProgressDialog();
    }

    /**
     * Swaps the menu for the browser, enables Done and starts the browser at a root item whose
     * path, sync path and folder are all "/".
     */
    private void showCloudBrowser() {
        this.menuList.setVisibility(View.GONE);
        this.browserContainer.setVisibility(View.VISIBLE);
        this.doneItem.setEnabled(true);
        this.fileItems.clear();
        this.showProgressDialog();
        // The root is set and refreshed in a runnable posted after the visibility change.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CloudSelectDialog.this.dismissProgressDialog();
                FileListItem root = new FileListItem();
                root.path = "/";
                root.syncPath = "/";
                root.folder = "/";
                CloudSelectDialog.this.fileBrowser.setCurrentDir(root);
                CloudSelectDialog.this.fileBrowser.refresh(true);
            }
        });
    }

    /**
     * Lists one cloud folder into fileItems away from the UI thread and hands the result code to
     * handler.
     */
    void loadFolder(final FileListItem folder) {
        // A request that arrives while a listing runs is dropped, not queued.
        if (this.isLoading) {
            return;
        }

        if (this.currentCloud.account == null) {
            return;
        }
        this.showProgressDialog();
        this.fileBrowser.hideEmptyView();
        this.isLoading = true;
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                // listChildren fills the shared fileItems list in place, and its return code
                // becomes arg1.
                message.arg1 = CloudSelectDialog.this.currentCloud.account.listChildren(AppManager.getInstance().getActivity(), CloudSelectDialog.this.currentCloud, folder, CloudSelectDialog.this.fileItems);
                CloudSelectDialog.this.handler.sendMessage(message);
            }
        });
    }

    /**
     * Runs UploadFilesTask through runInBackground. After a direct upload, that task deletes the
     * local file at filePath.
     */
    private void uploadFiles(List<FileListItem> files, String filePath) {
        AppManager.getInstance().getMainHandler().runInBackground(new UploadFilesTask(this, files, filePath));
    }

    /**
     * Creates, stores and shows a new spinner on the UI thread that the user cannot cancel. When
     * the host activity is destroyed, no dialog is created.
     */
    final void showProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppManager.getInstance().getActivity().isDestroyed()) {
                    return;
                }

                CloudSelectDialog.this.progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                CloudSelectDialog.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                CloudSelectDialog.this.progressDialog.setMessage(FmResource.getStringByName("cloud_confirmauth", R.string.fm_processing));
                CloudSelectDialog.this.progressDialog.setCancelable(false);
                CloudSelectDialog.this.progressDialog.setIndeterminate(false);
                CloudSelectDialog.this.progressDialog.show();
            }
        });
    }

    /**
     * Builds the on-device row with id 1, which onPhoneListener checks. The title reads "pad" on
     * large screens. The row is added only when storage permission is granted.
     */
    private void addPhoneItem() {
        String title = FmResource.getString(R.string.nui_on_phone);
        if (ScreenUtils.isLargeScreen()) {
            title = FmResource.getString(R.string.nui_on_pad);
        }

        ImageView iconView = new ImageView(AppManager.getInstance().getContext());
        iconView.setImageResource(R.drawable.nui_ic_phone);
        MenuItem2 phoneItem = new MenuItemWithHeight(AppManager.getInstance().getContext(), 1, title, iconView.getDrawable(), this.onPhoneListener);
        phoneItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
        ImageView nextView = new ImageView(AppManager.getInstance().getContext());
        nextView.setImageResource(R.drawable.nui_ic_nextlevel);
        phoneItem.setThirdView(nextView);
        if (AppCommonUtil.hasStoragePermission()) {
            this.menuItems.add((MenuItemWithHeight)phoneItem);
        }

    }

    /**
     * Builds the cloud-documents row with id 2. Its tap checks the access token again before
     * switching currentCloud to the panel's cloud-docs source. The row is added only for the
     * editions tested at the end.
     */
    private void addCloudDocsItem() {
        final CloudTaskPanel panel = (CloudTaskPanel)AppManager.getInstance().findModule("cloud");
        ImageView iconView = new ImageView(AppManager.getInstance().getContext());
        iconView.setImageResource(R.drawable.nui_cloud_documents);
        this.cloudDocsItem = new MenuItemWithHeight(AppManager.getInstance().getContext(), 2, FmResource.getString(R.string.cloud_docs), iconView.getDrawable(), new MenuItemListener() {
            @Override
            public void onSelected(MenuItem2 item) {
                if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                    CloudSelectDialog.this.currentCloud = panel.cloudDocsSource;
                    CloudSelectDialog.this.openCurrentFolder();
                }

            }
        });
        this.cloudDocsItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
        this.cloudDocsItem.setSubtitle(panel.currentItem.getSubtitle());
        this.cloudDocsStatusView = new ImageView(AppManager.getInstance().getContext());
        this.cloudDocsItem.setThirdView(this.cloudDocsStatusView);
        ImageView nextView = new ImageView(AppManager.getInstance().getContext());
        nextView.setImageResource(R.drawable.nui_ic_nextlevel);
        this.cloudDocsItem.setThirdView(nextView);
        if (EditionConfig.isGoogleGenEdition() || EditionConfig.isCneduEdition() || EditionConfig.isJpEdition()) {
            this.menuItems.add(this.cloudDocsItem);
        }

    }

    /**
     * Returns free cloud space in bytes: the limit in GiB times 2^30, minus the used bytes. For
     * example, limit 20 with 5 GiB used gives 16106127360. The 1073741824L literal makes the
     * product a long, since 21474836480 is beyond int range.
     */
    private long getRemainingSpace() {
        long usedSpace = AppZalteroAccount.fromModuleManager().getUsedSpace();
        long totalSpace = (long)AppZalteroAccount.fromModuleManager().getSubscriptionLimit() * 1073741824L;
        return totalSpace - usedSpace;
    }

    /**
     * Rewrites item types in place after a successful listing: 5 becomes 23 and 6 becomes 24, and
     * other types stay as they are.
     */
    private void convertItemTypes() {
        Iterator<FileListItem> iterator = this.fileItems.iterator();

        while(iterator.hasNext()) {
            FileListItem item = iterator.next();
            int itemType = item.itemType;
            if (itemType == 5) {
                item.itemType = 23;
            } else if (itemType == 6) {
                item.itemType = 24;
            }
        }

    }

    /**
     * Copy-to path for the on-device row. After a local folder is picked, the tab's cloud file is
     * saved to a cache path and duplicated into that folder with copyMode 1.
     */
    private void showFolderSelectDialog() {
        this.folderSelectDialog = new FolderSelectDialog(AppManager.getInstance().getActivity(), this.titleItem.getText().toString(), false, false, new FolderSelectDialog.FolderSelectListener() {
            @Override
            public void onFolderSelected(String folderPath, String folderName) {
                // An empty folder path leaves the picker result unused and the dialog open.
                if (AppCommonUtil.isEmpty(folderPath)) {
                    return;
                }

                // The cache file is named after the tab text; a leftover file from an earlier run
                // is deleted first.
                String cachePath = StoragePaths.getZalteroPath() + CloudSelectDialog.this.tabInfo.text;
                File cacheFile = new File(cachePath);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }

                CloudSelectDialog.this.copyMode = 1;
                CloudSelectDialog.this.copyOrUploadFile(CloudSelectDialog.this.tabInfo, cachePath, folderPath);
                // The dialog closes at once, and copyOrUploadFile reports the result by toast.
                CloudSelectDialog.this.dismiss();
            }
        });
        this.folderSelectDialog.applyWindowFlags();
        this.folderSelectDialog.setCanceledOnTouchOutside(false);
        this.folderSelectDialog.showDialog();
    }

    /**
     * Selection path for the on-device row: a local picker that accepts only paths with a pdf
     * extension in any case. For example, a.PDF passes and a.txt does not.
     */
    private void showFileSelectDialog() {
        this.fileSelectDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1, false, false, new FileSelectDialog.FileSelectListener() {
            @Override
            public boolean acceptPath(String path) {
                return FileUtils2.getExtension(path).equalsIgnoreCase("pdf");
            }

            @Override
            public boolean accept(FileListItem item) {
                return true;
            }

            @Override
            public void onFilesSelected(List<FileListItem> files) {
                // A null or empty selection keeps the dialog open. Otherwise the files go out with
                // type 0.
                if (files != null && files.size() != 0) {
                    CloudSelectDialog.this.selectionCallback.onFilesSelected(0, files);
                    CloudSelectDialog.this.dismiss();
                }

            }
        });
        this.fileSelectDialog.show();
        this.fileSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Adds one row per account from the cloud panel, titled with the owner id and subtitled with
     * the provider name. Each row has its own CloudItemClickListener holding that account. The
     * icon is set only when the panel returns a positive resource id.
     */
    private void addCloudAccountItems() {
        CloudTaskPanel panel = (CloudTaskPanel)AppManager.getInstance().findModule("cloud");

        for (CloudParams cloud : panel.getAccounts()) {
            ImageView iconView = new ImageView(AppManager.getInstance().getContext());
            int iconRes = panel.getAccountIconRes(cloud.account.getName());
            if (iconRes > 0) {
                iconView.setImageResource(iconRes);
            }

            MenuItem2 cloudItem = new MenuItemWithHeight(AppManager.getInstance().getContext(), 0, cloud.ownerId, iconView.getDrawable(), new CloudItemClickListener(this, cloud));
            cloudItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
            cloudItem.setSubtitle(cloud.account.getName());
            ImageView nextView = new ImageView(AppManager.getInstance().getContext());
            nextView.setImageResource(R.drawable.nui_ic_nextlevel);
            cloudItem.setThirdView(nextView);
            this.menuItems.add((MenuItemWithHeight)cloudItem);
        }

    }

    /**
     * Done handler. In copy-to mode the tab's file is cached under the panel's cache dir and
     * passed to copyOrUploadFile with no target folder; openCurrentFolder set copyMode 2 before
     * Done could be enabled, so the file is uploaded. In selection mode each selected item is
     * stamped with the current provider name and owner id before the list goes to
     * selectionCallback.
     */
    private void confirmSelection() {
        String cachePath;
        File cacheFile;
        if (this.isCopyTo) {
            cachePath = CloudTaskPanel.cacheDir + this.tabInfo.text;
            cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            this.copyOrUploadFile(this.tabInfo, cachePath, (String)null);
        } else {
            for(int index = 0; index < this.fileBrowser.getSelectedItems().size(); ++index) {
                this.fileBrowser.getSelectedItems().get(index).source= this.currentCloud.account.getName();
                this.fileBrowser.getSelectedItems().get(index).owner = this.currentCloud.ownerId;
            }

            this.selectionCallback.onFilesSelected(0, this.fileBrowser.getSelectedItems());
        }

    }

    /**
     * Runs through runInBackground. Both modes first have the panel's current account save the
     * tab's list item to cachePath, and 0 means it was saved. Mode 1 then duplicates the cache
     * into targetFolder; mode 2 uploads it to currentCloud through uploadFiles.
     */
    void copyOrUploadFile(final TabItem.TabInfo info, final String cachePath, final String targetFolder) {
        this.showProgressDialog();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                CloudTaskPanel panel = (CloudTaskPanel)AppManager.getInstance().findModule("cloud");
                if (CloudSelectDialog.this.copyMode == 1) {
                    if (panel.currentAccount.account.saveFile(AppManager.getInstance().getActivity(), panel.currentAccount, info.listHolder, cachePath, 0) == 0) {
                        if (!FileUtils2.duplicateFile(cachePath, targetFolder)) {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showToast(R.string.nui_failed_copy);
                        } else {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showToast(R.string.nui_success_copy);
                        }
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(R.string.nui_failed_copy);
                    }

                    // The cache is removed in mode 1 whether the copy worked or not.
                    File cacheFile = new File(cachePath);
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }

                    CloudSelectDialog.this.dismissProgressDialog();
                } else if (CloudSelectDialog.this.copyMode == 2) {
                    if (panel.currentAccount.account.saveFile(AppManager.getInstance().getActivity(), panel.currentAccount, info.listHolder, cachePath, 0) == 0) {
                        List<FileListItem> files = new ArrayList<>();
                        files.add(info.listHolder);
                        // For the space-checked provider the file must be strictly smaller than
                        // the remaining space: a 1000-byte file with 1000 bytes left is refused.
                        if (CloudSelectDialog.this.currentCloud.account.getName().equals("Zaltero Cloud Documents") && info.listHolder.fileSize >= CloudSelectDialog.this.getRemainingSpace()) {
                            CloudSelectDialog.this.dismissProgressDialog();
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showToast(R.string.cloud_uploadfile_insufficient_space);
                            return;
                        }

                        CloudSelectDialog.this.uploadFiles(files, cachePath);
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(R.string.nui_failed_copy);
                        // When saving fails in mode 2, any cache file is removed here, because no
                        // upload task will run.
                        File cacheFile = new File(cachePath);
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }

                        CloudSelectDialog.this.dismissProgressDialog();
                    }
                }

            }
        });
    }

    /**
     * Every call in this class passes type 0.
     */
    public interface FileSelectionCallback {
        void onFilesSelected(int type, List<FileListItem> files);
    }

    /**
     * Shows menuItems as rows. Each holder's container is emptied and given the prebuilt view of
     * the MenuItem at that position, so rows are not inflated per item.
     */
    class UploadItemAdapter extends RecyclerView.Adapter {
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_upload_items, null);
            CloudSelectDialog.UploadItemViewHolder holder = new CloudSelectDialog.UploadItemViewHolder(view);
            holder.container = (ViewGroup)view.findViewById(R.id.nui_cloud_upload_item_content);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            CloudSelectDialog.UploadItemViewHolder holder = (CloudSelectDialog.UploadItemViewHolder)viewHolder;
            holder.container.removeAllViews();
            holder.container.addView(CloudSelectDialog.this.menuItems.get(position).getContainer());
        }

        @Override
        public int getItemCount() {
            return CloudSelectDialog.this.menuItems.size();
        }
    }

    /**
     * onCreateViewHolder fills in container right after construction.
     */
    class UploadItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public UploadItemViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
