/*
 * Builds a file browser view with a list and a thumbnail grid that both read one shared, sorted
 * items list, covering local storage and a virtual synced-folder tree. Navigation sets currentPath
 * and calls loadDirectory. loadDirectory picks the disk loader or the sync-tree loader by whether
 * currentPath lies under the synced-folders path, refills items in place, refreshes both adapters
 * on the main thread and reports to the host through onPathChanged. Taps and checkbox changes
 * arrive through one shared item listener. That listener updates selectedFiles, selectedFolders
 * and zipSelectedCount, and every change is reported through onSelectionChanged. File add, remove,
 * rename and change events reload the listing only when they touch the folder being shown.
 */
package com.fx.uicontrol.filelist.imp;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.TabPageListener;
import com.fx.data.FmParams;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.filelist.FileListComparator;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.theme.UIThemeRefreshLayout;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.startup.ModuleRegistry;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListPanel {

    /**
     * Host hooks: filterItem can veto a check, acceptFile replaces the registry's supported-file
     * test, onSelectionChanged receives file, folder and zip counts after each selection change,
     * and onPathChanged is called after each directory load.
     */
    public interface FileListCallback {
        /**
         * 文件列表项过滤
         * @param item 过滤的项目(目录、文件、同步目录下的文件等)
         * @return true 加入选择列表, false 不添加
         */
        boolean filterItem(FileListItem item);

        /**
         * 文件路经选中项改变
         * @param selectionCount
         */
        void onSelectionChanged(int selectionCount, int diskCount, int zipCount);

        boolean acceptFile(String path);

        void onPathChanged(String newPath, String displayPath, boolean isEmpty);

    }

    // 当前浏览路径
    private String currentPath;
    /**
     * Path of the synced-folder tree built from syncId segments (childName), not display names, so
     * inside the sync tree it differs from currentPath, which is built from displayName; the sync
     * loader lists from this value.
     */
    private String displayPath;
    private RecyclerView listView;
    private RecyclerView thumbView;
    private RelativeLayout listLayout;
    private RelativeLayout thumbLayout;
    private View rootView;
    private View pathLayout;
    private View emptyView;
    private ImageView emptyImage;
    // 计算之后的列表项
    private int itemWidth;
    private int viewMode;
    FmRecyclerFileListAdapter listAdapter;
    FmFileThumbAdapter thumbAdapter;
    /**
     * 要显示的列表数据源 * 已排序
     */
    List<FileListItem> items = new ArrayList<>();
    /**
     * 已选中文件
     */
    private final List<FileListItem> selectedFiles = new ArrayList<>();
    /**
     * 已选中目录
     */
    private final List<FileListItem> selectedFolders = new ArrayList<>();
    /**
     * Number of selected entries whose extension is zip (compared case-insensitively); every
     * selection path keeps it in step with the two selection lists, and it is the third count
     * passed to onSelectionChanged.
     */
    private int zipSelectedCount = 0;

    /**
     * When false, loadFiles adds no synthetic Synced Folders row, and the all-selected check
     * compares against the full row count.
     */
    boolean showSyncFolders = true;
    /**
     * navigate(false) shows the path bar again only when this is true; going up to '/' hides it
     * regardless.
     */
    boolean pathVisible = true;

    // default is false
    private boolean selectionMode;
    /**
     * Chooses which itemType codes the loaders assign: values 3 and 4 give their own folder types,
     * and 2 gives its own file types.
     */
    private int browseMode;
    /**
     * In single-select, checking a file replaces any previous file, while folders are toggled
     * individually; allSelected is only recomputed in multi-select.
     */
    boolean singleSelect;
    private boolean allSelected;
    private FileListCallback callback;
    private FileListComparator sortComparator;
    private StarredFolderStore iconHelper;
    /**
     * One listener shared by both adapters; it supplies the data source and routes taps and checks
     * back into this panel's state.
     */
    private com.fx.uicontrol.filelist.FileListCallback itemListener;

    /**
     * @param selectionMode 是否显示选择框，默认false
     */
    public FileListPanel(boolean showSyncFolders, boolean selectionMode, int browseMode, boolean singleSelect, FileListCallback callback) {
        this.selectionMode = selectionMode;
        this.browseMode = browseMode;
        this.singleSelect = singleSelect;
        this.showSyncFolders = showSyncFolders;
        this.callback = callback;
        sortComparator = new FileListComparator();
        sortComparator.setSortMode(0);
        // Must follow initViews: setViewMode and navigate use the layouts, pathLayout and adapters
        // created there.
        initViews();
        iconHelper = new StarredFolderStore();
        setViewMode(VIEW_MODE_LIST);
        // Browsing starts in the download folder; navigate(false) shows the path bar when
        // pathVisible is set and loads the folder.
        currentPath = StoragePaths.getDownloadZalteroPath();
        navigate(false);
    }

    /**
     * Cuts at the last '/': '/a/b' gives '/a', '/a' (slash at index 0) and a path with no slash
     * both give '/', '/a/' gives '/a', and empty input gives ''.
     */
    private String getParentPath(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf("/");
        if (index > 0) {
            return path.substring(0, index);
        } else {
            return "/";
        }
    }

    /**
     * Splitting '/sdcard/Docs' gives 'Docs', and '/a/' gives 'a' because split drops trailing
     * empty strings. For '/' the array is empty, so the length check returns '/'.
     */
    public static String lastPathSegment(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return "";
        }
        String[] parts = path.split("/");
        if (parts.length < 1) {
            return "/";
        }
        return parts[parts.length - 1];
    }

    /**
     * Inflates the browser layout and gives the list a linear manager and the grid a two-column
     * manager, whose span setViewMode later recomputes. It then installs the pull-to-refresh
     * listeners, the shared item listener and the path-bar click.
     */
    private void initViews() {
        rootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_filebrowser, null);
        pathLayout = rootView.findViewById(R.id.nui_filebrowser_path_ly);
        listView = rootView.findViewById(R.id.nui_filebrowser_list_rv);
        thumbView = rootView.findViewById(R.id.nui_filebrowser_thumb2_gv);
        listLayout = rootView.findViewById(R.id.nui_filebrowser_list_ly);
        thumbLayout = rootView.findViewById(R.id.nui_filebrowser_thumb_ly);

        FmLinearLayoutManager listLayoutManager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        listView.setLayoutManager(listLayoutManager);
        GridLayoutManager layoutManager = new GridLayoutManager(AppManager.getInstance().getContext(), 2);
        thumbView.setLayoutManager(layoutManager);
        emptyView = rootView.findViewById(R.id.nui_filebrowser_empty);
        emptyImage = (ImageView) rootView.findViewById(R.id.nui_filebrowser_empty_iv);

        // Pull-to-refresh clears the selection and reloads synchronously, so the spinner is
        // stopped right after. Inside the synced-folder tree it also dispatches SyncFolderRefresh
        // with the synced-folders prefix removed from displayPath, e.g. '<synced>/id1/id2' becomes
        // '/id1/id2'.
        final UIThemeRefreshLayout listRefresh = (UIThemeRefreshLayout) rootView.findViewById(R.id.nui_filebrowser_refresh1);
        listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetSelection();
                refresh(true);
                if (currentPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                    FmParams params = new FmParams();
                    params.setValue(1, displayPath.replace(StoragePaths.getDownloadSyncedFoldersPath(), ""));
                    AppManager.getInstance().getResourceManager().dispatch("SyncFolderRefresh", params, null);
                }
                listRefresh.setRefreshing(false);
            }
        });

        // Same behaviour for the refresh layout that wraps the thumbnail grid.
        final UIThemeRefreshLayout thumbRefresh = (UIThemeRefreshLayout) rootView.findViewById(R.id.nui_filebrowser_refresh2);
        thumbRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                resetSelection();
                refresh(true);
                if (currentPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                    FmParams params = new FmParams();
                    params.setValue(1, displayPath.replace(StoragePaths.getDownloadSyncedFoldersPath(), ""));
                    AppManager.getInstance().getResourceManager().dispatch("SyncFolderRefresh", params, null);
                }
                thumbRefresh.setRefreshing(false);
            }
        });

        if (itemListener == null) {
            itemListener = new com.fx.uicontrol.filelist.FileListCallback() {

                @Override
                public void refreshItem(String path) {
                }

                @Override
                public boolean isItemSelected(int position) {
                    // Runs the tap action for the row rather than reporting state: document types
                    // 1 and 19 are opened or unzipped, and the listed folder types navigate into
                    // the folder. Other types do nothing, and it returns true in every case.
                    FileListItem item = items.get(position);
                    switch (item.itemType) {
                        // document items
                        case 1:
                        case 19:
                            // A zip is extracted beside itself: '/d/a.zip' loses its
                            // four-character extension to give '/d/a', getUniqueFolderName makes
                            // that name unique, and the current folder is reloaded so the new
                            // folder appears. A failure only shows a toast.
                            if (FileUtils2.getExtension(item.path).equalsIgnoreCase("zip")) {
                                // unzip file
                                String folder = item.path.substring(0, item.path.length() - 4);
                                folder = FileUtils2.getUniqueFolderName(folder);
                                try {
                                    FileUtils2.unzipFile(new File(item.path), folder);
                                    AppManager.getInstance().getStatistics();
                                    ToastUtil.show(String.format(FmResource.getString(R.string.nui_unzip_result_toast), folder));
                                    loadDirectory(currentPath);
                                } catch (Exception e) {
                                    AppManager.getInstance().getStatistics();
                                    ToastUtil.show(FmResource.getString(R.string.nui_failed_unzip));
                                    e.printStackTrace();
                                }
                            } else {
                                // Rows without syncPath are local files and open directly. Sync
                                // rows with a localCopy go to the OpenCoperationSyncFolder action.
                                // Other sync rows are copied out with
                                // SyncFolderHelper.copyToFolder, and the returned path is opened.
                                if (AppCommonUtil.isEmpty(item.syncPath)) {
                                    AppManager.getInstance().getReadManager().openDocument(item.path);
                                } else if (!AppCommonUtil.isEmpty(item.localCopy)) {
                                    FmParams params = new FmParams();
                                    params.setValue(1, item);
                                    AppManager.getInstance().getResourceManager().dispatch("OpenCoperationSyncFolder", params, null);
                                } else {
                                    String local = SyncFolderHelper.copyToFolder(
                                            SyncFolderHelper.getTopLevelPathOf(item.syncOwner, item.syncPath), item.name);
                                    AppManager.getInstance().getReadManager().openDocument(local);
                                }
                            }
                            break;
                        // folder items
                        case 2:
                        case 10:
                        case 18:
                        case 20:
                        case 22:
                            // currentPath takes the row's display-name path, while a sync row's
                            // childName (its syncId) is appended to displayPath, which the sync
                            // loader uses to list the next level.
                            currentPath = item.path;
                            if (!AppCommonUtil.isEmpty(item.childName)) {
                                displayPath += File.separator + item.childName;
                            }
                            navigate(false);
                            break;
                    }
                    return true;
                }

                @Override
                public boolean isSelectMode() {
                    return selectionMode;
                }

                @Override
                public View getItemView(int position) {
                    return null;
                }

                @Override
                public boolean onItemCheckChanged(boolean checked, int position, FileListItem item) {
                    // A veto from filterItem returns false before any list or count changes, so no
                    // onSelectionChanged is sent.
                    if (callback != null && !callback.filterItem(item)) {
                        return false;
                    }
                    if (singleSelect) {
                        switch (item.itemType) {
                            case 1:
                            case 21:
                                // Single-select file check: the file list is cleared first, so at
                                // most one file stays selected and the zip count ends at 0 or 1.
                                selectedFiles.clear();
                                zipSelectedCount = 0;
                                if (checked) {
                                    selectedFiles.add(item);
                                    if (FileUtils2.getExtension(item.path).equalsIgnoreCase("zip")) {
                                        zipSelectedCount = 1;
                                    }
                                } else if (FileUtils2.getExtension(item.path).equalsIgnoreCase("zip")) {
                                    zipSelectedCount = 0;
                                }
                                break;
                            default:
                                // Removing before adding keeps a re-checked folder from appearing
                                // twice.
                                selectedFolders.remove(item);
                                if (checked) {
                                    selectedFolders.add(item);
                                }
                                break;
                        }
                    } else {
                        // Multi-select: types 1, 5 and 21 count as files and every other type as a
                        // folder. remove uses Object equality, which FileListItem does not
                        // override, so only the identical instance is removed.
                        switch (item.itemType) {
                            case 1:
                            case 5:
                            case 21:
                                if (checked) {
                                    selectedFiles.add(item);
                                    if (FileUtils2.getExtension(item.path).equalsIgnoreCase("zip")) {
                                        zipSelectedCount++;
                                    }
                                } else {
                                    selectedFiles.remove(item);
                                    if (FileUtils2.getExtension(item.path).equalsIgnoreCase("zip")) {
                                        zipSelectedCount--;
                                    }
                                }
                                break;
                            default:
                                if (checked) {
                                    selectedFolders.add(item);
                                } else {
                                    selectedFolders.remove(item);
                                }
                                break;
                        }
                        // At the download root the synthetic Synced Folders row is one of the
                        // items whenever sync content exists and is shown, so the full selection
                        // is one short of items.size(); with 5 rows including it, 4 selected sets
                        // allSelected.
                        if (currentPath.equals(StoragePaths.getDownloadZalteroPath()) && !SyncFolderManager.getInstance().isEmpty(null) && showSyncFolders) {
                            if (selectedFiles.size() + selectedFolders.size() == items.size() - 1) {
                                allSelected = true;
                            } else {
                                allSelected = false;
                            }
                        } else {
                            if (selectedFiles.size() + selectedFolders.size() == items.size()) {
                                allSelected = true;
                            } else {
                                allSelected = false;
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSelectionChanged(selectedFiles.size(), selectedFolders.size(), zipSelectedCount);
                    }
                    return true;
                }

                @Override
                public boolean isListEmpty() {
                    return singleSelect;
                }

                @Override
                public int getIconResource(String path) {
                    return 0;
                }

                @Override
                public int getSelectedCount() {
                    // Depends only on screen size and orientation: 3 on large landscape screens, 2
                    // on large portrait screens, 1 elsewhere.
                    if (ScreenUtils.isLargeScreen()) {
                        if (ScreenUtils.isLandscape()) {
                            return 3;
                        } else {
                            return 2;
                        }
                    } else {
                        return 1;
                    }

                }

                @Override
                public List<FileListItem> getDataSource() {
                    // Both adapters read this same live list, so any change to items must be
                    // followed by notifyAdapters.
                    return items;
                }
            };
        }

        // The list and grid adapters share itemListener, so taps and checks in either view update
        // the same selection state.
        listAdapter = new FmRecyclerFileListAdapter(itemListener);
        listView.setAdapter(listAdapter);

        thumbAdapter = new FmFileThumbAdapter(itemListener);
        thumbView.setAdapter(thumbAdapter);

        pathLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the path bar goes up one level.
                navigate(true);
            }
        });
    }

    /**
     * Unlike resetSelection, this also redraws both adapters; the host is told counts of 0, 0, 0.
     */
    private void clearSelection() {
        allSelected = false;
        for (FileListItem item : items) {
            item.selected = false;
        }
        selectedFiles.clear();
        selectedFolders.clear();
        zipSelectedCount = 0;
        if (callback != null) {
            callback.onSelectionChanged(selectedFiles.size(), selectedFolders.size(), zipSelectedCount);
        }
        notifyAdapters();
    }

    private boolean isStorageRoot(String path) {
        // True only for an exact match with a storage volume path; navigate(true) then goes to the
        // synthetic '/' list of volumes instead of the filesystem parent.
        List<String> volumes = StoragePaths.getStorageVolumes();
        if (volumes.contains(path)) {
            return true;
        }
        return false;
    }

    // calculate spanCount
    private int computeColumnCount(int itemWidthOfPic) {
        // Starts from the measured width of tab 2's root view. On pads it uses the landscape width
        // instead, minus 298dp and the left nav bar's width when that bar is showing.
        int width = ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).getRootView().getMeasuredWidth();
        if (AppDisplay.isPad()) {
            View leftbar = AppManager.getInstance().getUiLayout().getRootView().findViewById(R.id.home_left_nav_bar_rl);
            if (leftbar.getVisibility() == View.GONE) {
                width = ScreenUtils.getLandscapeWidth();
            } else {
                width = ScreenUtils.getLandscapeWidth() - ScreenUtils.dpToPx(298.0F) - leftbar.getLayoutParams().width;
            }
        }



        int margin = FmResource.getDimension(R.dimen.ui_content_margin);
        AndroidLogger.debug("jdoe", "filesTab width: " + width);
        // Each cell takes the thumbnail width plus one margin plus 4dp, and the usable width is
        // the total minus one margin and 24dp. E.g. width 1080, margin 16, 4dp = 12, 24dp = 72,
        // image 300 gives a cell of 328 and (1080 - 88) / 328 = 3 columns; max keeps at least 1.
        itemWidth = itemWidthOfPic + margin + ScreenUtils.dpToPx(4.0F);
        return Math.max(1, (width - margin - ScreenUtils.dpToPx(24.0F)) / itemWidth);
    }

    /**
     * Counts the entries loadFiles would show, namely readable, non-hidden directories and
     * supported files; when listFiles returns null (not a directory or unreadable) it returns 0.
     */
    private int countVisibleChildren(File dirFile) {
        int count = 0;
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden() || !file.canRead()) {
                    continue;
                }
                if (file.isDirectory() || isSupportedFile(file.getPath())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Rebuilds items from disk: '/' is listed as the storage volumes and any other path through
     * listFiles. Hidden or unreadable entries and unsupported files are skipped.
     */
    private void loadFiles(File dirFile) {
        List<FileListItem> dirFiles = new ArrayList<FileListItem>();
        dirFiles.clear();

        File[] files = null;
        if (dirFile.getPath().equals("/")) {
            List<String> volumes = StoragePaths.getStorageVolumes();
            files = new File[volumes.size()];
            for (int i = 0; i < volumes.size(); i++) {
                files[i] = new File(volumes.get(i));
            }
        } else {
            files = dirFile.listFiles();
        }

        FileListItem syncFile = null;
        // At the download root a synthetic Synced Folders row is built if the sync manager has
        // content and showSyncFolders is set. Its type follows browseMode (3 gives 20, 4 gives 18,
        // otherwise 22), and its path is the synced-folders root.
        if (dirFile.getPath().equals(StoragePaths.getDownloadZalteroPath())) {
            if (!SyncFolderManager.getInstance().isEmpty(null) && showSyncFolders) {
                syncFile = new FileListItem();
                if (browseMode == 3) {
                    syncFile.itemType = 20;
                } else if (browseMode == 4) {
                    syncFile.itemType = 18;
                } else {
                    syncFile.itemType = 22;
                }
                syncFile.childCount = SyncFolderManager.getInstance().getChildCount(null);
                syncFile.name = "Synced Folders";
                syncFile.path = StoragePaths.getDownloadSyncedFoldersPath();

            }
        }
        if (files != null) {
            for (File file : files) {
                if (file.isHidden() || !file.canRead()) {
                    continue;
                }
                FileListItem item = new FileListItem();

                // Folder type follows browseMode (3 gives 2, 4 gives 18, otherwise 10). File type
                // is 9 in browseMode 2 and 1 otherwise.
                if (file.isDirectory()) {
                    // 根据浏览模式决定目录项类型
                    if (browseMode == 3) {
                        item.itemType = 2;
                    } else if (browseMode == 4) {
                        item.itemType = 18;
                    } else {
                        item.itemType = 10;
                    }
                    item.childCount = countVisibleChildren(file);
                    item.name = AppUtil.getFileName(file.getPath());
                    item.path = file.getPath();
                    item.lastModified = file.lastModified();
                    item.thumbnailPath = StarredFolderStore.getTag(file.getPath());
                } else if (file.isFile()) {
                    if (!isSupportedFile(file.getPath())) {
                        continue;
                    }
                    if (browseMode == 2) {
                        item.itemType = 9;
                    } else {
                        item.itemType = 1;
                    }
                    item.name = AppUtil.getFileName(file.getPath());
                    item.path = file.getPath();
                    item.folder = AppUtil.getFileFolder(file.getPath());
                    item.lastModified = file.lastModified();
                    item.fileSize = file.length();
                    item.thumbnailPath = StarredFolderStore.getTag(file.getPath());
                }
                dirFiles.add(item);
            }
        }
        // Sorting runs before the synthetic row is inserted at index 0, so Synced Folders stays
        // first whatever the sort mode.
        Collections.sort(dirFiles, sortComparator);

        if (syncFile != null) {
            dirFiles.add(0, syncFile);
        }
        // Cleared and refilled rather than replaced, so the adapters, which hold this list object,
        // see the new rows.
        items.clear();
        items.addAll(dirFiles);
    }

    private void loadSyncFolderItems(final String syncPath) {
        List<FileListItem> dirFiles = new ArrayList<FileListItem>();
        dirFiles.clear();

        List<SyncItem> syncList = null;
        // At the synced-folders root the manager's top level is listed. Below it, the root plus
        // separator is removed and the rest is split on '/', e.g. '<synced>/a/b' gives segments
        // ['a', 'b'].
        if (syncPath.equals(StoragePaths.getDownloadSyncedFoldersPath())) {
            syncList = SyncFolderManager.getInstance().listItems(null);
        } else {
            String temp = syncPath.replaceAll(StoragePaths.getDownloadSyncedFoldersPath() + File.separator, "");
            String[] segments = temp.split("/");
            syncList = SyncFolderManager.getInstance().listItems(segments);
        }
        if (syncList != null) {
            for (SyncItem syncItem : syncList) {
                FileListItem item = new FileListItem();
                if (syncItem.isFolder) {
                    // Sync folder type follows browseMode (3 gives 20, 4 gives 18, otherwise 22).
                    // Its child count is looked up from the row's own sync path split into
                    // segments.
                    if (browseMode == 3) {
                        item.itemType = 20;
                    } else if (browseMode == 4) {
                        item.itemType = 18;
                    } else {
                        item.itemType = 22;
                    }
                    item.childCount = SyncFolderManager.getInstance().getChildCount(SyncFolderHelper.stripRootSegments(syncItem.path).split("/"));
                    item.name = syncItem.displayName;
                    item.childName = syncItem.syncId;
                    item.syncOwner = syncItem.rootPath;
                    item.syncState = syncItem.status;
                    // path joins currentPath with the display name for tapping and display, while
                    // childName keeps the syncId that navigation appends to displayPath.
                    item.path = currentPath + File.separator + syncItem.displayName;
                    item.syncPath = syncItem.path;
                    item.lastModified = syncItem.modifyTime;
                    item.syncCount = syncItem.pace;

                } else {
                    // Sync files are type 21 in browseMode 2 and 19 otherwise.
                    if (browseMode == 2) {
                        item.itemType = 21;
                    } else {
                        item.itemType = 19;
                    }
                    item.name = syncItem.displayName;
                    item.childName = syncItem.syncId;
                    item.syncOwner = syncItem.rootPath;
                    item.syncState = syncItem.status;
                    item.path = currentPath + File.separator + syncItem.displayName;
                    item.folder = AppUtil.getFileFolder(item.path);
                    item.syncPath = syncItem.path;
                    item.syncParentPath = AppUtil.getFileFolder(item.syncPath);
                    item.lastModified = syncItem.modifyTime;
                    item.fileSize = syncItem.length;
                    // A non-empty reviewId becomes localCopy, which decides how a tap opens the
                    // file and makes hasSyncSource depend on remoteId alone.
                    if (!AppCommonUtil.isEmpty(syncItem.reviewId)) {
                        item.localCopy = syncItem.reviewId;
                    }
                }
                dirFiles.add(item);
            }
        }
        // No synthetic row exists at this level, so the whole list is sorted.
        Collections.sort(dirFiles, sortComparator);
        items.clear();
        items.addAll(dirFiles);
    }

    private void notifyAdapters() {
        // Posts to the main handler so notifyDataSetChanged runs on the UI thread whatever thread
        // the caller is on, and both views redraw from the same list.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
                thumbAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updateTitle(String path) {
        TextView textView = (TextView) pathLayout.findViewById(R.id.nui_filebrwoser_path);
        // The synced-folders root shows the localized label; any other path shows its last
        // segment, and '/' shows '/'.
        if (path.equals(StoragePaths.getDownloadSyncedFoldersPath())) {
            textView.setText(FmResource.getString(R.string.sync_folders));
        } else {
            textView.setText(lastPathSegment(path));
        }
    }

    public String getDisplayPath() {
        // Inside the sync tree returns the id-based displayPath; elsewhere returns currentPath.
        if (currentPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
            return displayPath;
        } else {
            return currentPath;
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    boolean isSupportedFile(String path) {
        // When a callback is set, its acceptFile replaces the registry check entirely.
        if (callback != null) {
            return callback.acceptFile(path);
        }
        return ModuleRegistry.isSupportedFile(path);
    }

    /**
     * 当前文档所在目录为当前浏览目录时,刷新文件列表
     */
    public void refreshOnCurrentFile() {
        // Reloads only when the open document's parent folder is the one being shown.
        String path = FileUtils2.getParentDir(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath());
        if (path.equals(currentPath)) {
            loadDirectory(currentPath);
        }
    }

    public void onFileChanged(String newFile) {
        if (AppCommonUtil.isEmpty(newFile)) {
            return;
        }
        // Reloads when the changed file is in the current folder or one level deeper. E.g. current
        // '/d' and file '/d/sub/x.pdf' give parent '/d/sub' and grandparent '/d', which matches,
        // so the listing, including sub's child count, is rebuilt.
        String newParent = getParentPath(newFile);
        if (newParent.equals(currentPath)) {
            loadDirectory(currentPath);
        } else if (getParentPath(newParent).equals(currentPath)) {
            loadDirectory(currentPath);
        }
    }

    public void onFileRemoved(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return;
        }
        // Removing the synced-folders root triggers a full reload; any other path drops the
        // matching row in place without reading disk.
        if (path.equals(StoragePaths.getDownloadSyncedFoldersPath())) {// syncpath is that,refresh
            refresh(true);
        } else {
            for (int i = items.size() - 1; i >= 0; i--) {
                FileListItem item = items.get(i);
                if (item.path.equals(path)) {
                    // Both lists are tried, so the zip count drops only if the row was selected in
                    // either one.
                    boolean wasSelected = selectedFiles.remove(item);
                    wasSelected = selectedFolders.remove(item) || wasSelected;
                    if (wasSelected && FileUtils2.getExtension(item.path).equalsIgnoreCase("zip")) {
                        zipSelectedCount--;
                    }
                    items.remove(item);
                    // tell outside that selection changed
                    if (callback != null) {
                        callback.onSelectionChanged(selectedFiles.size(), selectedFolders.size(), zipSelectedCount);
                    }
                    // Stops at the first matching row found scanning from the end.
                    break;
                }
            }
            notifyAdapters();
        }
    }

    public void onFileRenamed(boolean isFile, String path, String newPath) {
        if (AppCommonUtil.isEmpty(path) || AppCommonUtil.isEmpty(newPath)) {
            return;
        }
        // Reloads when the old path's parent is the current folder; isFile and newPath's folder
        // are not consulted.
        String parentFolder = getParentPath(path);
        if (parentFolder.equals(currentPath)) {
            loadDirectory(currentPath);
        }
    }

    public void onFileAdded(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return;
        }
        // Reloads only when the new file's parent is exactly currentPath.
        String parentFolder = getParentPath(path);
        if (parentFolder.equals(currentPath)) {
            loadDirectory(currentPath);
        }
    }

    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // At '/' the key is not consumed, so it returns false to the caller; elsewhere the
            // panel goes up one level and consumes it.
            if (currentPath.equals("/")) {
                return false;
            } else {
                navigate(true);
                return true;
            }
        }
        return false;
    }

    public void toggleSelectAll() {
        // Turning on rebuilds the selection from every row; turning off hands over to
        // clearSelection, which also redraws.
        allSelected = !allSelected;
        if (allSelected) {
            selectedFiles.clear();
            selectedFolders.clear();
            zipSelectedCount = 0;
            for (FileListItem item : items) {
                item.selected = true;
                // Rows of type 20 are still marked selected but kept out of both lists, so they
                // add nothing to the reported counts.
                if (item.itemType == 20) {
                    continue;
                }
                // Only types 1, 5 and 21 go to the file list here; every other type is counted as a
                // folder. Zip entries are counted by extension, whatever their type.
                if (item.itemType == 1
                        || item.itemType == 5
                        || item.itemType == 21) {
                    selectedFiles.add(item);
                } else {
                    selectedFolders.add(item);
                }
                if (FileUtils2.getExtension(item.path).equalsIgnoreCase("zip")) {
                    zipSelectedCount++;
                }
            }
            if (callback != null) {
                callback.onSelectionChanged(selectedFiles.size(), selectedFolders.size(), zipSelectedCount);
            }
            notifyAdapters();
        } else {
            clearSelection();
        }
    }

    /**
     * Any other value passed to setViewMode selects the thumbnail grid.
     */
    public static final int VIEW_MODE_LIST = 1;

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        if (viewMode == VIEW_MODE_LIST) {
            listLayout.setVisibility(View.VISIBLE);
            thumbLayout.setVisibility(View.GONE);
        } else {
            // change spanCount according to config
            int column;
            // The span is recomputed each time the grid is chosen; large screens use the pad
            // thumbnail width and others the phone width.
            if (ScreenUtils.isLargeScreen()) {
                column = computeColumnCount(FmResource.getDimension(R.dimen.ui_thumb_image_width_pad));
            } else {
                column = computeColumnCount(FmResource.getDimension(R.dimen.ui_thumb_image_width_phone));
            }
            ((GridLayoutManager) thumbView.getLayoutManager()).setSpanCount(column);
            listLayout.setVisibility(View.GONE);
            thumbLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        // Changing the mode drops the selection and reloads the folder, so the adapters redraw
        // with the new isSelectMode value.
        this.selectionMode = selectionMode;
        resetSelection();
        refresh(true);
    }

    public void setCurrentPath(String path) {
        // currentPath is set first because loadDirectory picks the disk or sync loader by
        // currentPath, not by its argument.
        currentPath = path;
        loadDirectory(path);
    }

    public void loadDirectory(String path) {
        // Empty input is ignored. The loader is chosen by currentPath, while the argument is used
        // for the title and the disk listing, so callers set currentPath before calling.
        if (AppCommonUtil.isEmpty(path)) {
            return;
        }
        updateTitle(path);
        boolean isEmpty;
        // Entering the download root or the synced-folders root resets displayPath to the
        // synced-folders root, the base that sync navigation appends ids to.
        if (currentPath.equals(StoragePaths.getDownloadZalteroPath()) || path.equals(StoragePaths.getDownloadSyncedFoldersPath())) {
            displayPath = StoragePaths.getDownloadSyncedFoldersPath();
        }
        if (currentPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
            loadSyncFolderItems(displayPath);
        } else {
            File f = new File(path);
            loadFiles(f);
        }

        notifyAdapters();

        // The empty view shows exactly when the loader produced no rows.
        isEmpty = items.size() == 0 ? true : false;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // currentPath takes the argument only when a callback is set; the host then gets the path,
        // displayPath and the empty flag.
        if (callback != null) {
            currentPath = path;
            callback.onPathChanged(path, displayPath, isEmpty);
        }
    }

    public void setPathVisible(boolean visible) {
        this.pathVisible = visible;
        pathLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShowSyncFolders(boolean show) {
        showSyncFolders = show;
    }

    public void refresh(boolean isls) {
        // true reloads from disk or the sync tree; false only re-sorts the current rows, e.g.
        // after the sorter's mode changes, and redraws.
        if (isls) {
            loadDirectory(currentPath);
        } else {
            Collections.sort(items, sortComparator);
            notifyAdapters();
        }

    }

    public void updateEmptyIcon() {
        // Picks the dark variant of the empty-state icon on a white background and the other
        // variant otherwise.
        if (ThemeUtil2.isWhiteBackground()) {
            emptyImage.setImageResource(R.drawable.nui_ic_no_recently_purple_dark);
        } else {
            emptyImage.setImageResource(R.drawable.nui_ic_no_recently_purple);
        }
    }

    public void navigate(boolean isParent) {
        // Going up from a storage volume jumps to '/' and hides the path bar. Otherwise
        // currentPath and displayPath each lose their last segment, e.g. '/s/Download/x' becomes
        // '/s/Download'. With false it only reloads currentPath.
        if (isParent) {
            if (isStorageRoot(currentPath)) {// navigate to root
                pathLayout.setVisibility(View.GONE);
                currentPath = "/";
                loadDirectory("/");
            } else {
                currentPath = getParentPath(currentPath);
                displayPath = getParentPath(displayPath);
                loadDirectory(currentPath);
            }
        } else {
            if (pathVisible) {
                pathLayout.setVisibility(View.VISIBLE);
            }
            loadDirectory(currentPath);
        }
    }

    public void resetSelection() {
        // Same state reset as clearSelection but without redrawing the adapters; its callers here
        // follow it with refresh(true).
        allSelected = false;
        selectedFiles.clear();
        selectedFolders.clear();
        zipSelectedCount = 0;
        for (FileListItem item : items) {
            item.selected = false;
        }
        if (callback != null) {
            callback.onSelectionChanged(selectedFiles.size(), selectedFolders.size(), zipSelectedCount);
        }
    }

    /**
     * 传出安全副本，不与items 内部对象引用关联
     */
    public List<FileListItem> getSelectedItems() {
        // Builds new FileListItem copies, files before folders, so editing them does not change
        // the rows in items; creator and source are not carried over by the copy constructor.
        List<FileListItem> selectedItems = new ArrayList<>();
        for (FileListItem item : selectedFiles) {
            selectedItems.add(new FileListItem(item));
        }
        for (FileListItem item : selectedFolders) {
            selectedItems.add(new FileListItem(item));
        }
        return selectedItems;
    }

    public FileListComparator getSorter() {
        return sortComparator;
    }

    public View getRootView3() {
        return rootView;
    }

    public String getCurrentPath() {
        return currentPath;
    }
}
