/*
 * Shows the recently opened documents as either a vertical list or a thumbnail grid inside sub-tab
 * 0 of main tab 1, and opens a document when an entry is tapped. loadModule must run before
 * initialize: it inflates the views, builds both adapters over the shared items list and creates
 * the select panel, and initialize then uses those views to register listeners and apply the view
 * mode saved in preferences. reloadRecords rebuilds items from the media manager's history, and a
 * history listener repeats that and refreshes both adapters. The more button opens a ViewModeMenu
 * whose choices switch to list (1) or grid (2), or open a multi-select panel (3). That panel is
 * shown as tab 1's detail view on large screens and in a dialog otherwise.
 */
package app.recent.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ViewStateListener;
import com.fx.app.actions.ActionHandler.ClosablePanel;
import com.fx.app.history.AppHistory;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.ContentTab;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabPageView;
import com.fx.app.ui.TabView;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileSelectPanel;
import com.fx.uicontrol.filelist.imp.FmFileThumbAdapter;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileListAdapter;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import com.fx.module.syncfolder.SyncFolderHelper;

import app.cloud.CloudTaskPanel;
import app.menu.MenuItem2;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.document.DocumentTreeUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentFilesModule extends AppModule.ModuleAdapter implements TabItem {
    ViewGroup rootView;
    RecyclerView listView;
    RecyclerView thumbView;
    View emptyContainer;
    ImageView emptyIcon;
    FmRecyclerFileListAdapter listAdapter;
    FmFileThumbAdapter thumbAdapter;
    /**
     * Data source shared by both adapters, the item callback and the select panel. When headerView
     * is set, index 0 holds headerItem and the history records follow.
     */
    List<FileListItem> items = new ArrayList<>();
    /**
     * Replaced on every reload by the list the media manager returns, which is then sorted in
     * place.
     */
    List<AppHistory.HistoryItem> recentRecords = new ArrayList<>();
    FileListItem headerItem;
    /**
     * When non-null, reloadRecords puts headerItem first and getItemView returns this panel's view
     * for it.
     */
    ClosablePanel headerView;
    ToolbarItem moreButton;
    private ButtonDialog selectDialog;
    FileSelectPanel fileListController;
    /**
     * Set by showSelectPanel. It is cleared by the back key and, on large screens, by the panel's
     * onDone. It decides whether tab 1's detail view is cleared and whether a pad configuration
     * change also pushes the new span count to the panel.
     */
    private boolean inSelectMode;

    private ViewModeMenu viewModeMenu;
    private int cellWidth;
    /**
     * Both are written by computeSpanCount. spanCount keeps the raw quotient and is handed to the
     * select panel, while only the method's return value is clamped to at least 1.
     */
    private int spanCount;

    /**
     * Registered only on large screens. It reacts to configuration changes and to the back key.
     */
    ActivityListener configListener = new ActivityListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {
            // Runs 200 ms after the change on the main handler. On a pad with the grid showing,
            // setViewMode(2) recomputes the columns for the new width, saves mode 2 again and
            // scrolls to the top. Only a list that is showing gets a plain adapter refresh.
            AppManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppDisplay.isPad()) {
                        if (thumbView.getVisibility() == View.VISIBLE) {
                            setViewMode(2);
                            if (inSelectMode) {
                                fileListController.setSpanCount2(spanCount);
                            }
                        } else {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }, 200L);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // The key is consumed only when tab 1, sub-tab 0 is current and select mode is on. In
            // every other case the method returns false.
            if (keyCode != KeyEvent.KEYCODE_BACK || AppManager.getInstance().getUiLayout().getCurrentTab() != 1) {
                return false;
            }
            if (AppManager.getInstance().getUiLayout().getTabView(1).getCurrentTabId() != 0) {
                return false;
            }
            if (inSelectMode) {
                inSelectMode = false;
                ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(null);
                return true;
            }
            return false;
        }
    };

    private DocEventListener2 docListener = new DocEventListener2() {
        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocOpened(PDFDoc document, int error_code) {
            // Once a document opens, any open view mode menu or select dialog is closed. The more
            // menu's file location icon is then chosen from the opened file's path.
            if (viewModeMenu != null && viewModeMenu.isMenuShowing()) {
                viewModeMenu.dismissMenu();
            }
            if (selectDialog != null && selectDialog.isShowing()) {
                selectDialog.dismiss();
            }
            //set file location icon
            MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("More Menu Module");
            moreMenuModule.getMenuView().setFileLocationIcon(AppCommonUtil.getDeviceIconResource(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath()));

        }

        @Override
        public void onDocWillClose(PDFDoc document) {

        }

        @Override
        public void onDocClosed(PDFDoc document, int error_code) {

        }

        @Override
        public void onDocWillSave(PDFDoc document) {

        }

        @Override
        public void onDocSaved(PDFDoc document, int error_code) {

        }

        @Override
        public void onDocLoading(PDFDoc doc, int tag) {

        }
    };
    /**
     * Serves both adapters. isItemSelected is the tap handler: it opens the tapped entry and
     * returns true on every path.
     */
    FileListCallback itemCallback = new FileListCallback() {
        @Override
        public boolean isItemSelected(int position) {
            // While another document is still opening, the tap is absorbed without opening
            // anything.
            if (AppManager.getInstance().getReadManager().isDocOpening()) {
                return true;
            }
            FileListItem item = items.get(position);
            // For a synced-folder entry, the folder prefix is stripped from the path. For example,
            // prefix + "/a/b.pdf" becomes "/a/b.pdf", which is copied together with the item name,
            // and the returned copy is opened.
            if (item.path.startsWith(StoragePaths.getSyncedFoldersPath())) {//check for sync file
                String path = SyncFolderHelper.copyToFolder(item.path.replace(StoragePaths.getSyncedFoldersPath(), ""), item.name);
                AppManager.getInstance().getReadManager().openDocument(path);
                return true;
            }
            File file = new File(item.path);
            // A path with no file behind it that is not a cloud subfolder is either a
            // document-tree URI or a stale history entry.
            if (!file.exists() && !CloudTaskPanel.isCloudSubFolder(item.path)) {
                if (!DocumentTreeUtil.isTreeUri(item.path)) {
                    // A stale entry is removed from history before the not-found warning is shown.
                    AppManager.getInstance().getMediaManager().removeItem(item.path);
                    ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dialog.setTitleText(FmResource.getLocalString("", R.string.fx_string_warnning));
                    dialog.getCancelButton().setVisibility(View.GONE);
                    dialog.getMessageView().setText(FmResource.getLocalString("", R.string.hm_recent_file_not_found));
                    dialog.getCancelButton().setVisibility(View.GONE);
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                } else {//is content:// file type
                    // With storage permission, a tree URI that resolves to a non-empty real path
                    // opens that path and drops the URI entry from history. Otherwise the URI
                    // itself is opened.
                    if (AppCommonUtil.hasStoragePermission()) {
                        String realPath = DocumentTreeUtil.resolveRealPath(item.path);
                        if (!AppCommonUtil.isEmpty(realPath)) {//exist
                            AppManager.getInstance().getReadManager().openDocument(realPath);
                            AppManager.getInstance().getMediaManager().removeItem(item.path);
                            return true;
                        }
                    }
                    AppManager.getInstance().getReadManager().openDocument(item.path);
                }
            } else {
                AppManager.getInstance().getReadManager().openDocument(item.path);
            }
            return true;
        }

        @Override
        public void refreshItem(String path) {

        }

        @Override
        public int getIconResource(String filePath) {
            return AppCommonUtil.getDeviceIconResource(filePath);
        }

        @Override
        public boolean onItemCheckChanged(boolean checked, int index, FileListItem item) {
            return true;
        }

        @Override
        public int getSelectedCount() {
            // Returns a fixed 2 on large screens and 1 otherwise, independent of any selection.
            if (ScreenUtils.isLargeScreen()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public View getItemView(int type) {
            // The argument is used as an index into items. Only the header entry (type 14) with a
            // headerView set yields a view; every other case returns null.
            FileListItem item = items.get(type);
            // 14 marks the header item
            if (item.itemType == 14) {
                if (headerView != null) {
                    return headerView.getView();
                }
            }
            return null;
        }

        @Override
        public boolean isSelectMode() {
            return false;
        }

        @Override
        public List<FileListItem> getDataSource() {
            return items;
        }

        @Override
        public boolean isListEmpty() {
            return false;
        }
    };

    /**
     * Opens the multi-select panel over the current items, passing the first visible position, the
     * current mode and spanCount.
     */
    private void showSelectPanel() {
        inSelectMode = true;
        int viewMode;
        // The list's first visible position is taken first. It is overwritten with the grid's
        // position when the grid is the visible view.
        int scrollY = ((FmLinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        if (thumbView.getVisibility() == View.VISIBLE) {
            scrollY = ((GridLayoutManager) thumbView.getLayoutManager()).findFirstVisibleItemPosition();
            viewMode = 2;
        } else {
            viewMode = 1;
        }
        if (ScreenUtils.isLargeScreen()) {
            fileListController.setData(items, scrollY, viewMode, spanCount);
            ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(fileListController.getView());
        } else {
            // A new dialog is built on each call, without a title or buttons, and it stays open on
            // outside touches. selectDialog keeps the latest one so onDocOpened, the tab scroll
            // listener and onDone can dismiss it.
            selectDialog = new ButtonDialog(AppManager.getInstance().getActivity());
            selectDialog.applyWindowFlags();
            selectDialog.setButtonFlags(0L);
            selectDialog.setCanceledOnTouchOutside(false);
            selectDialog.setTitleView(null);
            fileListController.setData(items, scrollY, viewMode, spanCount);
            selectDialog.setContentView(fileListController.getView());
            selectDialog.show();
        }
    }

    /**
     * The mode is saved first, so the more menu later opens with it checked. Any value other than
     * 1 is treated as grid, and both branches scroll back to the top.
     */
    private void setViewMode(int viewMode) {
        AppManager.getInstance().getPreferences().putInt("SP_NAME_RECENT", "VIEW_MODE", viewMode);
        if (viewMode == 1) {
            listView.scrollToPosition(0);
            listView.setVisibility(View.VISIBLE);
            thumbView.setVisibility(View.GONE);
        } else {
            int columnCount;
            // Large screens use the pad thumbnail width and others the phone width. The result
            // replaces the grid's span count.
            if (ScreenUtils.isLargeScreen()) {
                columnCount = computeSpanCount(FmResource.getDimensionPixelSize(R.dimen.ui_thumb_image_width_pad));
            } else {
                columnCount = computeSpanCount(FmResource.getDimensionPixelSize(R.dimen.ui_thumb_image_width_phone));
            }
            ((GridLayoutManager) thumbView.getLayoutManager()).setSpanCount(columnCount);
            thumbView.scrollToPosition(0);
            listView.setVisibility(View.GONE);
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns how many thumbnail columns fit. With a cell of 100 px, a 16 px margin, dpToPx(4) = 8
     * and dpToPx(24) = 48, cellWidth is 124. On an 800 px parent, (800 - 16 - 48) / 124 = 736 /
     * 124 = 5 columns after integer division.
     */
    private int computeSpanCount(int cellContentWidth) {
        int parentWidth;
        TabView recentLayout = (TabPageView) AppManager.getInstance().getUiLayout().getTabView(1);
        // On a pad, the width is always the landscape screen width minus the left navigation bar
        // width, whatever the current orientation. On a phone, the tab root's measured width is
        // used, falling back to the landscape width while it is still 0 before layout.
        if (AppDisplay.isPad()) {
            parentWidth = ScreenUtils.getLandscapeWidth();
            parentWidth -= AppManager.getInstance().getUiLayout().getRootView().findViewById(R.id.home_left_nav_bar_rl).getLayoutParams().width;
        } else {
            parentWidth = recentLayout.getRootView().getMeasuredWidth();
            if (parentWidth == 0) {
                parentWidth = ScreenUtils.getLandscapeWidth();
            }
        }

        int contentMargin = FmResource.getDimensionPixelSize(R.dimen.ui_content_margin);
        cellWidth = cellContentWidth + contentMargin + ScreenUtils.dpToPx(4.0F);
        spanCount = (parentWidth - contentMargin - ScreenUtils.dpToPx(24.0F)) / cellWidth;//span count
        return Math.max(1, spanCount);
    }

    /**
     * Rebuilds items from history but does not notify the adapters; the history listener does that
     * after calling it.
     */
    void reloadRecords() {
        recentRecords.clear();
        items.clear();
        recentRecords = AppManager.getInstance().getMediaManager().getItems();
        Collections.sort(recentRecords);
        for (int i = 0; i < recentRecords.size(); i++) {
            try {
                AppHistory.HistoryItem record = recentRecords.get(i);
                // The open time string is parsed into lastModified and the size string into
                // fileSize. A parse failure is printed and leaves that record's remaining fields
                // as they were, without dropping the record.
                long millis = AppCommonUtil.getDateTimeFormat().parse(record.getOpenTime()).getTime();
                record.lastModified = millis;
                record.fileSize = FileUtils2.parseFileSize(record.getFileSize());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (headerView != null) {
            items.add(headerItem);
        }
        items.addAll(recentRecords);
        // The empty state appears only when there is neither a header nor any record. Its icon is
        // chosen by whether the theme has a white background.
        if (items.size() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            if (ThemeUtil2.isWhiteBackground()) {
                emptyIcon.setImageResource(R.drawable.nui_ic_no_recently_purple_dark);
            } else {
                emptyIcon.setImageResource(R.drawable.nui_ic_no_recently_purple);
            }
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    void bindListeners() {
        // Posts the reload to the UI thread, because both adapters read items and must be
        // refreshed after it changes.
        AppManager.getInstance().getMediaManager().setListener(new AppHistory.HistoryListener() {
            @Override
            public void onDataChanged() {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadRecords();
                        listAdapter.notifyDataSetChanged();
                        thumbAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Each click builds a fresh ViewModeMenu, with the saved mode checked. Choice 3 closes the
        // menu and opens the select panel, while choices 1 and 2 switch the view.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModeMenu = new ViewModeMenu(new ViewModeMenu.ViewModeListener() {
                    @Override
                    public void onViewModeSelected(int viewMode) {
                        // 3 is the select mode item
                        if (viewMode == 3) {
                            viewModeMenu.dismissMenu();
                            showSelectPanel();
                        } else {
                            setViewMode(viewMode);
                        }
                    }
                });
                int viewModeInit = AppManager.getInstance().getPreferences().getInt("SP_NAME_RECENT", "VIEW_MODE", 1);
                viewModeMenu.showMenu(moreButton.getContentView(), 3, viewModeInit);
            }
        });
        // For tab 1, mode 0 adds the more button and any other mode removes it. Any other tab
        // closes the select dialog and, on large screens in select mode, the detail view.
        ViewStateListener.ViewStateAdapter onPageTabChange = new ViewStateListener.ViewStateAdapter() {
            @Override
            public void onScrollChanged(int tabId, int mode) {
                if (tabId == 1) {
                    TabView tabLayout = AppManager.getInstance().getUiLayout().getTabView(1);
                    if (mode == 0) {
                        tabLayout.addRightItem(moreButton);
                    } else {
                        tabLayout.removeRightItem(moreButton);
                    }
                } else {
                    if (selectDialog != null && selectDialog.isShowing()) {
                        selectDialog.dismiss();
                    }
                    if (ScreenUtils.isLargeScreen() && inSelectMode) {
                        ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(null);
                    }
                }
            }
        };
        AppManager.getInstance().getEventManager().addScrollListener(onPageTabChange);
        AppManager.getInstance().getEventManager().addDocListener(docListener);
        if (ScreenUtils.isLargeScreen()) {
            AppManager.getInstance().getEventManager().addActivityListener(configListener);
        }
    }

    /**
     * Depends on loadModule having created moreButton, listView and thumbView, since bindListeners
     * and setViewMode use them. Mode 1 (list) applies when nothing is saved.
     */
    @Override
    public void initialize() {
        bindListeners();
        AppManager.getInstance().getUiLayout().addTabItem(this);
        int viewMode = AppManager.getInstance().getPreferences().getInt("SP_NAME_RECENT", "VIEW_MODE", 1);
        setViewMode(viewMode);
    }

    /**
     * As a tab item, this module provides the delete-record label and icon. Clicking it asks for
     * confirmation before removing a history entry.
     */
    @Override
    public String getText() {
        return FmResource.getString(R.string.nui_delete_record);
    }

    @Override
    public boolean loadModule() {
        // Inflates the root layout and registers it as sub-tab 0 of tab 1, which is selected at
        // once.
        rootView = (ViewGroup) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_recycler_root, null);
        listView = rootView.findViewById(R.id.root_recycler_view);
        thumbView = rootView.findViewById(R.id.root_recycler_view_thumb);
        emptyContainer = rootView.findViewById(R.id.empty_container);
        emptyIcon = rootView.findViewById(R.id.empty_iv);

        TabView tabLayout = AppManager.getInstance().getUiLayout().getTabView(1);
        tabLayout.addTab(0, FmResource.getLocalString("", R.string.nui_recently), rootView);
        tabLayout.selectTab(0);
        moreButton = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_ic_list_more);
        moreButton.setTag(1);

        tabLayout.addRightItem(moreButton);
        listAdapter = new FmRecyclerFileListAdapter(itemCallback);
        listView.setAdapter(listAdapter);
        thumbAdapter = new FmFileThumbAdapter(itemCallback);
        thumbView.setAdapter(thumbAdapter);
        FmLinearLayoutManager listLayout = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        listView.setLayoutManager(listLayout);
        // The grid starts with 2 columns; setViewMode replaces this with a computed count.
        GridLayoutManager thumbLayout = new GridLayoutManager(AppManager.getInstance().getContext(), 2);
        thumbView.setLayoutManager(thumbLayout);
        // Type 14 is the marker getItemView checks to return the header view.
        headerItem = new FileListItem();
        headerItem.itemType = 14;
        reloadRecords();
        // On large screens, onDone clears select mode and the detail view, while on smaller
        // screens it closes the dialog. Deleted items are removed from history.
        fileListController = new FileSelectPanel(0, new FileSelectPanel.SelectionCallback() {
            @Override
            public void onDone() {
                if (ScreenUtils.isLargeScreen()) {
                    inSelectMode = false;
                    ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(null);
                } else {
                    selectDialog.dismiss();
                }
            }

            @Override
            public void onItemsDeleted(List<FileListItem> items) {
                AppManager.getInstance().getMediaManager().removeItems(items);
            }
        });
        return true;
    }

    @Override
    public MenuItem2 getContentItem() {
        return null;
    }

    @Override
    public int getIcon() {
        return R.drawable.nui_ic_file_delete_record;
    }

    @Override
    public void bindTab(TabInfo info) {

    }

    /**
     * The OK button closes the dialog and removes the history entry keyed by info.text. There is
     * no cancel button, so the dialog is only confirmed or dismissed.
     */
    @Override
    public boolean onTabClick(TabInfo info) {
        ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitleResource(R.string.fx_string_warning);
        dialog.initLayout();
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getMessageView().setText(FmResource.getString(R.string.recent_delete_tips));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppManager.getInstance().getMediaManager().removeItem(info.text);
            }
        });
        dialog.show();
        // Logged when the dialog opens, not when the removal is confirmed.
        StatisticFacade.logButtonClick("DocMgr_DocOp_DeleteRecord");
        return true;
    }

    @Override
    public boolean onTabLongClick(TabInfo info) {
        // Reports the long click as handled only while the recent sub-tab of tab 1 is showing.
        return AppManager.getInstance().getUiLayout().getCurrentTab() == 1 &&
                AppManager.getInstance().getUiLayout().getTabView(1).getCurrentTabId() == 0;
    }

    @Override
    public int getTag() {
        return 11;
    }

    @Override
    public String getName() {
        return "Recently";
    }

    /**
     * Reloading re-picks the empty-state icon for the new theme. The adapters are not refreshed
     * here.
     */
    @Override
    public void updateTheme() {
        reloadRecords();
    }
}
