/*
 * Builds the "all PDFs" tab, which shows files found on device storage as either a list or a
 * thumbnail grid, along with a selection panel and a permission banner. loadModule must run before
 * initialize, because initialize and the listeners use the views, adapters, moreButton and
 * fileListHelper that loadModule creates. startSearch clears both item lists and starts
 * SearchService. Its batches come back through the "allpdfs_search_service" action and are posted
 * to uiHandler, so they are appended on the main thread. listItems holds every item, including
 * folder headers (itemType 4), while thumbItems holds only files; both lists reference the same
 * FileListItem objects, and itemListener gives the adapters whichever list is visible.
 */
package com.fx.module.allpdfs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActionCallback2;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ResetListener;
import com.fx.app.event.TextEventListener;
import com.fx.app.event.ViewListener;
import com.fx.app.event.ViewStateListener;
import com.fx.app.history.AppHistory;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.ContentTab;
import com.fx.app.ui.TabPageView;
import com.fx.app.ui.TabView;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileSelectPanel;
import com.fx.uicontrol.filelist.imp.FmFileThumbAdapter;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileAdapter;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileListAdapter;
import com.fx.uicontrol.filelist.imp.StarredFolderStore;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.document.DocumentTreeUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.cloud.CloudTaskPanel;
import app.recent.view.ViewModeMenu;
import app.startup.EditionConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllPdfsModule extends AppModule.ModuleAdapter {
    /**
     * Only one of the two views is VISIBLE at a time, and several methods use that visibility to
     * decide which item list is current.
     */
    RecyclerView listView;
    RecyclerView thumbView;
    FmRecyclerFileAdapter listAdapter;
    FmFileThumbAdapter thumbAdapter;
    ViewGroup rootView;
    ToolbarItem moreButton;
    /**
     * Created in loadModule; shown either as the large-screen detail view or inside
     * selectionDialog.
     */
    FileSelectPanel fileListHelper;
    ButtonDialog selectionDialog;
    /**
     * Set when the selection panel opens. It is cleared by the panel's onDone on large screens or
     * by the back key, and while it is set those paths and the scroll listener close the detail
     * view.
     */
    private boolean isSelecting;
    private ViewModeMenu popupMenu;
    /**
     * Both are written by calcSpanCount; spanCount is what showFileListPopup and the configuration
     * listener pass to the selection panel.
     */
    private int thumbItemWidth;
    private int spanCount;

    @Override
    public void initialize() {
        // updateTheme returns early while rootView is null, so the empty-state image is themed
        // here only if loadModule has already run.
        updateTheme();
        new FmParams().setValue(0, 1);
        // Rescans when storage becomes ready. On a storage change it rescans only after the policy
        // is accepted and storage permission is held.
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onStorageReady() {
                startSearch();
            }

            @Override
            public void onStorageChanged() {
                if (!AppManager.getInstance().getAppInfo().isPolicyAccepted()) {
                    return;
                }
                if (AppCommonUtil.hasStoragePermission()) {
                    startSearch();
                }
            }
        });
        AppManager.getInstance().getEventManager().addScrollListener(new ViewStateListener.ViewStateAdapter() {
            @Override
            public void onScrollChanged(int tag, int scrollState) {
                // For tag 1, scroll state 1 adds the more button to the tab's right-hand items and
                // any other state removes it. Any other tag closes an open selection dialog and,
                // on large screens while selecting, clears the detail view.
                if (tag == 1) {
                    TabView tabView = AppManager.getInstance().getUiLayout().getTabView(1);
                    if (scrollState == 1) {
                        tabView.addRightItem(moreButton);
                    } else {
                        tabView.removeRightItem(moreButton);
                    }
                } else {
                    if (selectionDialog != null && selectionDialog.isShowing()) {
                        selectionDialog.dismiss();
                    }
                    if (ScreenUtils.isLargeScreen() && isSelecting) {
                        ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(null);
                    }
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu = new ViewModeMenu(new ViewModeMenu.ViewModeListener() {
                    @Override
                    public void onViewModeSelected(int viewMode) {
                        // Choice 3 opens the selection panel instead of changing layout; every
                        // other choice goes to setViewMode, which also persists it.
                        if (viewMode == 3) {
                            popupMenu.dismissMenu();
                            showFileListPopup();
                        } else {
                            setViewMode(viewMode);
                        }
                    }
                });
                // The menu receives the stored view mode, which defaults to 1 (the list).
                int displayMode = AppManager.getInstance().getPreferences().getInt("SP_NAME_ALLPDFS", "VIEW_MODE", 1);
                popupMenu.showMenu(moreButton.getContentView(), 3, displayMode);
            }
        });
        AppManager.getInstance().getEventManager().addActivityListener(configListener);
        AppManager.getInstance().getEventManager().addDocListener(docListener);

        // Restores the last saved layout; setViewMode writes the same value back to preferences.
        setViewMode(AppManager.getInstance().getPreferences().getInt("SP_NAME_ALLPDFS", "VIEW_MODE", 1));
        // SearchService dispatches each folder batch from its background thread. The handler only
        // posts the array from parameter slot 1 to uiHandler as message 11002, so list changes and
        // adapter refreshes run on the main looper. A null array is dropped, and 0 is returned
        // either way.
        AppManager.getInstance().getResourceManager().registerAction("allpdfs_search_service", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                FileListItem[] items = (FileListItem[]) params.getValue(1);
                if (items != null) {
                    uiHandler.obtainMessage(11002, items).sendToTarget();
                }
                return 0;
            }
        });
    }

    /**
     * When storage permission is held, hides the banner and starts a scan; otherwise shows the
     * banner. permissionListener and legacyPermissionListener both call this.
     */
    private void updatePermissionView() {
        if (AppCommonUtil.hasStoragePermission()) {
            if (null != rootView) {
                rootView.findViewById(R.id.allpdfs_permission).setVisibility(View.GONE);
            }
            startSearch();
        } else {
            if (null != rootView) {
                rootView.findViewById(R.id.allpdfs_permission).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the selection panel on the visible data: the list (type 1, headers included) or the
     * grid (type 2, files only). It starts at the first visible position of that view and passes
     * the last computed spanCount.
     */
    private void showFileListPopup() {
        isSelecting = true;
        List<FileListItem> list = listItems;
        // Read from the list view first and replaced when the grid is visible, so the position
        // always belongs to the view on screen.
        int pos = ((FmLinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        int type;
        if (thumbView.getVisibility() == View.VISIBLE) {
            type = 2;
            list = thumbItems;
            pos = ((GridLayoutManager) thumbView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            type = 1;
        }
        // Large screens show the panel as the tab's detail view. Other screens wrap it in a
        // ButtonDialog that an outside touch cannot dismiss.
        if (ScreenUtils.isLargeScreen()) {
            fileListHelper.setData(list, pos, type, spanCount);
            ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(fileListHelper.getView());
        } else {
            selectionDialog = new ButtonDialog(AppManager.getInstance().getActivity());
            selectionDialog.applyWindowFlags();
            selectionDialog.setButtonFlags(0L);
            selectionDialog.setCanceledOnTouchOutside(false);
            selectionDialog.setTitleView(null);
            fileListHelper.setData(list, pos, type, spanCount);
            selectionDialog.setContentView(fileListHelper.getView());
            selectionDialog.show();
        }
    }

    /**
     * Saves mode, then shows exactly one of the two views, scrolled to the top. Mode 1 is the
     * list; any other value selects the grid, whose column count comes from calcSpanCount using
     * the pad or phone thumbnail width.
     */
    private void setViewMode(int mode) {
        AppManager.getInstance().getPreferences().putInt("SP_NAME_ALLPDFS", "VIEW_MODE", mode);
        if (mode == 1) {
            listView.scrollToPosition(0);
            listView.setVisibility(View.VISIBLE);
            thumbView.setVisibility(View.GONE);
        } else {
            // These locals shadow the fields of the same names; calcSpanCount updates the fields
            // itself.
            int thumbItemWidth;
            if (ScreenUtils.isLargeScreen()) {
                thumbItemWidth = FmResource.getDimension(R.dimen.ui_thumb_image_width_pad);
            } else {
                thumbItemWidth = FmResource.getDimension(R.dimen.ui_thumb_image_width_phone);
            }
            int spanCount = calcSpanCount(thumbItemWidth);
            GridLayoutManager layout = (GridLayoutManager) thumbView.getLayoutManager();
            layout.setSpanCount(spanCount);
            thumbView.scrollToPosition(0);
            listView.setVisibility(View.GONE);
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示文档列表为空的提示
     */
    private void setEmptyVisible(boolean show) {
        rootView.findViewById(R.id.allpdfs_empty).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Items added to listItems and thumbItems are the same objects, so an in-place edit made
     * through one list shows in both.
     */
    private List<FileListItem> listItems = new ArrayList<FileListItem>();
    private List<FileListItem> thumbItems = new ArrayList<FileListItem>();
    /**
     * Main-looper handler for list changes: 11003 rescans, 11002 appends a search batch, 11005
     * removes a path, 11006 renames a path, and 11009 refreshes size and date from the media
     * manager's history.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AndroidLogger.debug("suyu", "handleMessage! : " + msg.what);
            switch (msg.what) {
                case 11003:
                    startSearch();
                    break;
                case 11002:
                    AndroidLogger.debug("suyu", "handle : MSG_UPDATE_PDFs");
                    if (msg.obj instanceof FileListItem[]) {
                        FileListItem[] items = (FileListItem[]) msg.obj;
                        // The whole batch, header first, goes to listItems; addPdfResults adds
                        // only its files to thumbItems.
                        Collections.addAll(listItems, items);
                        addPdfResults(items);
                        AndroidLogger.debug("suyu", "list size:  " + listItems.size());
                        if (listItems.size() > 0) {
                            setEmptyVisible(false);
                        } else {
                            setEmptyVisible(true);
                        }
                        synchronized (listAdapter) {
                            listAdapter.notifyDataSetChanged();
                            thumbAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 11005:
                    String item = (String) msg.obj;
                    // Only listItems is searched, and the matching object is then removed from
                    // both lists. Breaking right after the removal is required, because continuing
                    // a for-each over a list that was just modified throws
                    // ConcurrentModificationException.
                    for (FileListItem ficl : listItems) {
                        if (ficl.path.equals(item)) {
                            thumbItems.remove(ficl);
                            listItems.remove(ficl);
                            break;
                        }
                    }
                    synchronized (listAdapter) {
                        listAdapter.notifyDataSetChanged();
                        thumbAdapter.notifyDataSetChanged();
                    }
                    break;
                case 11006:
                    // fileEventListener.onStatusChanged packs [result, extraResult], so index 1 is
                    // taken as the old path and index 0 as the new one.
                    String oldPath = (String) ((List) msg.obj).get(1);
                    String newPath = (String) ((List) msg.obj).get(0);
                    for (FileListItem item1 : listItems) {
                        if (item1.path.equals(oldPath)) {
                            item1.path = newPath;
                            // A folder header takes the full new path as its name, matching how
                            // SearchService builds headers; a file item takes the name
                            // FileUtils2.getFileName derives from the new path.
                            if (item1.itemType == 4) {
                                item1.name = newPath;
                            } else {
                                item1.name = FileUtils2.getFileName(newPath);
                            }
                            break;
                        }
                    }
                    synchronized (listAdapter) {
                        listAdapter.notifyDataSetChanged();
                        thumbAdapter.notifyDataSetChanged();
                    }
                    break;
                case 11009:
                    String path = (String) msg.obj;
                    // Paths under the cache directory are ignored. A document-tree URI is replaced
                    // by its resolved filesystem path only when storage permission is held and
                    // resolution gives a non-empty string, because list items store plain file
                    // paths.
                    if (path.startsWith(StoragePaths.getCachePath())) {
                        return;
                    }
                    if (DocumentTreeUtil.isTreeUri(path)) {
                        if (AppCommonUtil.hasStoragePermission()) {
                            String nativePath = DocumentTreeUtil.resolveRealPath(path);
                            if (!AppCommonUtil.isEmpty(nativePath)) {
                                path = nativePath;
                            }
                        }
                    }
                    // Without a history entry there is nothing to copy and no redraw happens.
                    // Otherwise the first list item whose path equals the entry's path takes its
                    // size and modification time.
                    AppHistory.HistoryItem his = AppManager.getInstance().getMediaManager().findItem(path);
                    if (his == null) {
                        return;
                    }
                    for (FileListItem listItem : listItems) {
                        if (his.getPath().equals(listItem.path)) {
                            listItem.fileSize = his.fileSize;
                            listItem.lastModified = his.lastModified;
                            break;
                        }
                    }
                    synchronized (listAdapter) {
                        listAdapter.notifyDataSetChanged();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * loadModule registers this as the ready listener on API 30 and above, and uses
     * legacyPermissionListener as the reset listener for the edition branch below 30. Both simply
     * rerun updatePermissionView.
     */
    private ActionCallback2 permissionListener = new ActionCallback2() {
        @Override
        public void onAction() {
            updatePermissionView();
        }
    };

    private ResetListener legacyPermissionListener = new ResetListener() {
        @Override
        public void reset() {
            updatePermissionView();
        }
    };

    private DocEventListener2 docListener = new DocEventListener2() {
        @Override
        public void onDocWillOpen() {
        }

        @Override
        public void onDocOpened(PDFDoc doc, int errCode) {
            // Opening any document closes the phone selection dialog if it is still showing.
            if (null != selectionDialog && selectionDialog.isShowing()) {
                selectionDialog.dismiss();
            }
        }

        @Override
        public void onDocWillSave(PDFDoc doc) {
        }

        @Override
        public void onDocSaved(PDFDoc doc, int errCode) {
        }

        @Override
        public void onDocWillClose(PDFDoc doc) {
            // While a document whose current file path is non-empty is closing, pending 11009
            // refreshes are dropped and nothing is redrawn. In every other case the list is
            // redrawn.
            if (null != doc) {
                String docPath = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();
                if (!AppCommonUtil.isEmpty(docPath)) {
                    uiHandler.removeMessages(11009);
                    return;
                }
            }
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDocClosed(PDFDoc doc, int errCode) {
        }

        @Override
        public void onDocLoading(PDFDoc doc, int progress) {
        }

    };

    /**
     * Refreshes the list items after file operations.
     */
    private TextEventListener fileEventListener = new TextEventListener() {
        @Override
        public void onStatusChanged(boolean isSearch, String result, String extraResult) {
            // Posted rather than applied here, so the rename runs on the main looper like the
            // other list changes.
            Message msg = new Message();
            msg.what = 11006;
            msg.arg1 = isSearch ? 1 : 0;
            List<String> list = new ArrayList<>();
            list.add(result);
            list.add(extraResult);
            msg.obj = list;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onItemSelected(String result) {

        }

        @Override
        public void onItemChanged(String result) {
            // Cloud root paths are ignored. Any other path is posted as 11005 and removed from
            // both lists if it is listed.
            if (CloudTaskPanel.isCloudRootPath(result)) {
                return;
            }

            Message msg = new Message();
            msg.what = 11005;
            msg.obj = result;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onErrorReported(String result) {
            // Any reported error triggers a full rescan through message 11003.
            Message msg = new Message();
            msg.what = 11003;
            msg.obj = result;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public void onTextEntered(String enteredText) {
            // Refreshes the thumbnail tag, taken from StarredFolderStore, of the first item with
            // the entered path. Unlike the handlers above, this edits the item directly instead of
            // posting to uiHandler.
            FileListItem ficl;
            for (int j = 0; j < listItems.size(); j++) {
                ficl = listItems.get(j);
                if (ficl.path.equals(enteredText)) {
                    ficl.thumbnailPath = StarredFolderStore.getTag(enteredText);
                    listAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onResultReceived(boolean result, String resultReason, String box, String extraResult) {

        }
    };

    ActivityListener configListener = new ActivityListener() {
        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {
            // Runs 200 ms later and only on pads. In grid mode, setViewMode(2) recomputes the
            // columns for the new width (also saving mode 2 and scrolling to the top), and an open
            // selection panel receives the new spanCount. In list mode the adapter is just
            // redrawn.
            AppManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppDisplay.isPad()) {
                        return;
                    }
                    if (thumbView.getVisibility() == View.VISIBLE) {
                        setViewMode(2);
                        if (isSelecting) {
                            fileListHelper.setSpanCount2(spanCount);
                        }
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }, 200L);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // Back is handled only on tab 1, page 1, while selecting: it closes the detail view
            // and consumes the key. Every other case returns false, leaving the key to other
            // handlers.
            if (keyCode != KeyEvent.KEYCODE_BACK || AppManager.getInstance().getUiLayout().getCurrentTab() != 1) {
                return false;
            }
            if (AppManager.getInstance().getUiLayout().getTabView(1).getCurrentTabId() != 1) {
                return false;
            }
            if (isSelecting) {
                isSelecting = false;
                ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(null);
                return true;
            }
            return false;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    };
    private final StarredFolderStore fileInfoHelper = new StarredFolderStore();

    /**
     * Both adapters share this callback, so they read the same data source and handle taps the
     * same way.
     */
    FileListCallback itemListener = new FileListCallback() {

        @Override
        public boolean onItemCheckChanged(boolean varsIsSelectMode, int varsSize, FileListItem varsBean) {
            return true;
        }

        @Override
        public boolean isListEmpty() {
            return false;
        }

        @Override
        public boolean isItemSelected(int position) {
            // Opens the document at position in whichever list is visible. An out-of-range
            // position opens nothing but still returns true.
            List<FileListItem> currentItems = listItems;
            if (thumbView.getVisibility() == View.VISIBLE) {
                currentItems = thumbItems;
            }
            if (position >= currentItems.size()) {
                return true;
            }
            AppManager.getInstance().getReadManager().openDocument(currentItems.get(position).path);
            return true;
        }

        @Override
        public int getIconResource(String path) {
            return 0;
        }

        @Override
        public void refreshItem(String path) {

        }

        @Override
        public List<FileListItem> getDataSource() {
            // The list is chosen by which view is visible, not by which adapter asks, so the
            // hidden adapter also sees the visible view's list.
            if (thumbView.getVisibility() == View.VISIBLE) {
                return thumbItems;
            } else {
                return listItems;
            }
        }

        @Override
        public boolean isSelectMode() {
            return false;
        }

        @Override
        public View getItemView(int position) {
            return null;
        }

        @Override
        public int getSelectedCount() {
            if (ScreenUtils.isLargeScreen()) {
                return 2;
            } else {
                return 1;
            }
        }
    };


    ///////////////////////////////////////////////////////////////////////////
    // implement and override methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean loadModule() {
        // Creates the views, adapters and tab that initialize relies on, registers the content and
        // document listeners, sets up the permission banner for the platform, and builds the
        // selection panel; it always returns true.
        rootView = (ViewGroup) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_allpdfs, null);

        listView = rootView.findViewById(R.id.allpdfs_list_view);
        listAdapter = new FmRecyclerFileListAdapter(itemListener);
        listView.setAdapter(listAdapter);

        thumbView = rootView.findViewById(R.id.allpdfs_thumb_view);
        thumbAdapter = new FmFileThumbAdapter(itemListener);
        thumbView.setAdapter(thumbAdapter);

        if (listView.isFocusable()) {
            listView.setFocusable(false);
        }
        // showFileListPopup and setViewMode cast to FmLinearLayoutManager and GridLayoutManager,
        // so these two types are required. The grid starts with 2 columns until setViewMode sets a
        // computed count.
        FmLinearLayoutManager list = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        listView.setLayoutManager(list);
        GridLayoutManager thumbLayout = new GridLayoutManager(AppManager.getInstance().getContext(), 2);
        thumbView.setLayoutManager(thumbLayout);

        // 添加页签
        final TabView tabView = AppManager.getInstance().getUiLayout().getTabView(1);
        // The page id 1 added here is the id that the back-key handler checks on tab view 1.
        tabView.addTab(1, FmResource.formatString("", R.string.nui_allpdfs), rootView);

        moreButton = new ToolbarItem(AppManager.getInstance().getContext(),
                R.drawable.nui_ic_list_more);
        moreButton.setTag(3);

        AppManager.getInstance().getEventManager().addContentListener(fileEventListener);
        AppManager.getInstance().getEventManager().addDocListener(docListener);

        // On API 30 and above, the banner button opens the all-files access settings and the ready
        // listener re-checks. When EditionConfig.isCneduEdition() holds below API 30, the button
        // requests runtime storage permission and the reset listener re-checks. Otherwise the
        // banner is hidden. Each registered listener also runs once immediately so the banner
        // starts in the right state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppManager.getInstance().getEventManager().addReadyListener(permissionListener);
            permissionListener.onAction();
            rootView.findViewById(R.id.allpdfs_setting_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCommonUtil.openAllFilesAccessSettings();
                }
            });
        } else if (EditionConfig.isCneduEdition()) {
            AppManager.getInstance().getEventManager().addResetListener(legacyPermissionListener);
            legacyPermissionListener.reset();
            rootView.findViewById(R.id.allpdfs_setting_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().getActivity().ensureStoragePermission(null);
                }
            });
        } else {
            rootView.findViewById(R.id.allpdfs_permission).setVisibility(View.GONE);
        }

        // onDone closes whichever container showFileListPopup used, but only the large-screen
        // branch resets isSelecting.
        fileListHelper = new FileSelectPanel(1, new FileSelectPanel.SelectionCallback() {
            @Override
            public void onDone() {
                if (ScreenUtils.isLargeScreen()) {
                    isSelecting = false;
                    ((ContentTab) AppManager.getInstance().getUiLayout().getTabView(1)).setDetailView(null);
                } else {
                    selectionDialog.dismiss();
                }
            }

            @Override
            public void onItemsDeleted(List<FileListItem> items) {

            }
        });
        return true;
    }

    @Override
    public void updateTheme() {
        // Picks one of two empty-state images depending on ThemeUtil2.isWhiteBackground(); before
        // loadModule there is no view to theme.
        if (null == rootView) {
            return;
        }
        ImageView emptyImage = rootView.findViewById(R.id.allpdfs_empty_iv);
        if (ThemeUtil2.isWhiteBackground()) {
            emptyImage.setImageResource(R.drawable.nui_ic_no_recently_purple_dark);
        } else {
            emptyImage.setImageResource(R.drawable.nui_ic_no_recently_purple);
        }
    }

    @Override
    public String getName() {
        return "AllPdfs";
    }

    /**
     * Both branches clear listItems and thumbItems before starting SearchService, so a new scan's
     * batches do not duplicate old ones. The adapters are not redrawn here; they redraw when the
     * first batch arrives. Below API 30 this happens only after the runtime read and write storage
     * permissions are granted, and a denial only logs.
     */
    private void startSearch() {
        // check storage permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            AndroidLogger.debug("suyu", "startSearch");

            AppManager.getInstance().getActivity().checkAndRequestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    false, FmResource.getString(R.string.nui_allpdfs),
                    new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean result, Void param1, Void param2, Void param3) {
                            if (result) {
                                listItems.clear();
                                thumbItems.clear();
                                Intent intent = new Intent(AppManager.getInstance().getActivity(), SearchService.class);
                                AppManager.getInstance().getActivity().startService(intent);
                            } else {
                                AndroidLogger.debug("suyu", "checkPermissions: READ_EXTERNAL_STORAGE denied.");
                            }
                        }
                    });
        } else {
            listItems.clear();
            thumbItems.clear();
            Intent intent = new Intent(AppManager.getInstance().getActivity(), SearchService.class);
            AppManager.getInstance().getActivity().startService(intent);
        }
    }

    private void addPdfResults(FileListItem[] pdfs) {
        for (FileListItem item : pdfs) {
            // Folder headers (itemType 4) stay out of thumbItems, so the grid shows files only.
            if (item.itemType != 4) {
                thumbItems.add(item);
            }
        }
    }

    /**
     * On pads the available width is the landscape width minus the left nav bar; otherwise it is
     * the tab root's measured width, falling back to the landscape width while that is still 0.
     * Each column takes itemWidth plus one margin plus 4 dp, after one margin and 24 dp are
     * reserved. Example: width 1080, margin 16, item 300 at 3x density (4 dp = 12, 24 dp = 72)
     * gives (1080-16-72)/(300+16+12) = 992/328 = 3.
     */
    private int calcSpanCount(int itemWidth) {
        // 缩略图显示模式
        int despWidth;
        int spacing = FmResource.getDimension(R.dimen.ui_content_margin);
        TabView tabView = (TabPageView) AppManager.getInstance().getUiLayout().getTabView(1);
        if (AppDisplay.isPad()) {
            View leftNav;
            View leftNavRoot = AppManager.getInstance().getUiLayout().getRootView().findViewById(R.id.home_left_nav_bar_rl);
            leftNav = leftNavRoot;
            despWidth = ScreenUtils.getLandscapeWidth() - leftNav.getLayoutParams().width;
        } else {
            despWidth = tabView.getRootView().getMeasuredWidth();
            if (despWidth == 0) {
                despWidth = ScreenUtils.getLandscapeWidth();
            }
        }
        thumbItemWidth = itemWidth + spacing + ScreenUtils.dpToPx(4.0F);
        // The spanCount field receives the raw quotient, while the returned value is at least 1.
        return Math.max(1, spanCount = (despWidth - spacing - ScreenUtils.dpToPx(24.0F)) / thumbItemWidth);
    }
}
