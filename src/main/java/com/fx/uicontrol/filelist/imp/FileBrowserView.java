/*
 * Builds a file-list screen from an inflated layout and keeps it in step with a caller-supplied
 * BrowserCallback. The callback loads folder contents into the shared items list, and refresh then
 * sorts that list, redraws the adapter and toggles the empty view and path bar. Navigation is
 * tracked through currentDir. Moving up derives the parent entry from the current entry's folder
 * and sync-parent strings, and reaching the root sets the navigating flag so that later back
 * presses are ignored or passed to onBack. Selection state lives in two lists plus a counter,
 * changed per item by the adapter's check callback or in bulk by select-all and reset, and each
 * change is reported through onSelectionChanged.
 */
package com.fx.uicontrol.filelist.imp;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FileListComparator;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.theme.UIThemeRefreshLayout;
import app.display.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserView {
    FmRecyclerFileListAdapter adapter;
    UIThemeRefreshLayout refreshLayout;
    /**
     * Held by reference from the constructor, so the caller's own list is the one that is sorted,
     * has its types rewritten and is read by the adapter here.
     */
    List<FileListItem> items;
    boolean showPath = true;
    /**
     * Checked items are split by itemType: types 1 and 5 go here and every other type goes into
     * selectedFiles. getSelectedItems returns this list's entries first.
     */
    private final List<FileListItem> selectedFolders = new ArrayList();
    private final List<FileListItem> selectedFiles = new ArrayList();
    private FileListComparator sorter;
    private BrowserCallback callback;
    private FileListCallback dataHelper;
    private View rootView;
    private View pathLayout;
    private TextView pathText;
    private RecyclerView listView;
    private View emptyView;
    private ImageView emptyIcon;
    private FileListItem currentDir;
    /**
     * Set when moving up reaches the root entry and cleared by a forward navigate. While it is
     * set, a further move up does nothing, or calls onBack in selectionMode.
     */
    private boolean navigating;
    private boolean allSelected;
    /**
     * Counts only items accepted by callback.isCounted, so it can differ from the combined size of
     * the two selection lists. It is sent as the last onSelectionChanged argument.
     */
    private int selectedCount = 0;
    /**
     * selectionMode drives item type rewriting and path bar visibility, while selectMode is what
     * the adapter reads through isSelectMode. The two are set independently.
     */
    private boolean selectionMode = false;
    private boolean selectMode = false;

    public FileBrowserView(@NonNull BrowserCallback callback, @NonNull List<FileListItem> items) {
        this.callback = callback;
        this.items = items;
        sorter = new FileListComparator();
        sorter.setSortMode(0);
        // Gives currentDir a non-null value before the caller sets a real directory, because
        // refresh and navigate read its fields.
        currentDir = new FileListItem();

        initView();
    }

    private void initView() {
        Context context = AppManager.getInstance().getSdkContext();
        rootView = View.inflate(context, R.layout.nui_filebrowser, null);
        pathLayout = rootView.findViewById(R.id.nui_filebrowser_path_ly);
        pathText = (TextView) rootView.findViewById(R.id.nui_filebrwoser_path);
        listView = (RecyclerView) rootView.findViewById(R.id.nui_filebrowser_list_rv);
        emptyView = rootView.findViewById(R.id.nui_filebrowser_empty);
        emptyIcon = (ImageView) rootView.findViewById(R.id.nui_filebrowser_empty_iv);
        FmLinearLayoutManager layoutManager =
            new FmLinearLayoutManager(AppManager.getInstance().getContext());
        listView.setLayoutManager(layoutManager);

        refreshLayout = (UIThemeRefreshLayout) rootView.findViewById(R.id.nui_filebrowser_refresh1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                FileBrowserView.this.callback.loadFolder(FileBrowserView.this.currentDir);
                // The spinner is stopped as soon as loadFolder returns.
                FileBrowserView.this.refreshLayout.setRefreshing(false);
            }
        });

        // Only the constructor calls initView, so this branch always runs and builds the helper
        // that the adapter is created with below.
        if (dataHelper == null) {
            dataHelper = new FileListCallback() {

                @Override
                public List<FileListItem> getDataSource() {
                    return items;
                }

                @Override
                public boolean isListEmpty() {
                    return false;
                }

                @Override
                public View getItemView(int position) {
                    return null;
                }

                // Handles a tap rather than only reporting state. For the enterable types it makes
                // the item currentDir and reloads it through navigate(false). Type 5 goes to
                // openItem, and other types do nothing. It returns true in every case.
                @Override
                public boolean isItemSelected(int position) {
                    FileListItem item = items.get(position);

                    switch (item.itemType) {
                        // folder types that can be entered
                        case 6:
                        case 11:
                        case 24:
                            currentDir = item;
                            navigate(false);
                            break;
                        case 5:
                            callback.openItem(item);
                            break;
                    }
                    return true;
                }

                // The result depends only on screen size: 3 on a large landscape screen, 2 on a
                // large portrait one, and 1 otherwise.
                @Override
                public int getSelectedCount() {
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
                public boolean isSelectMode() {
                    return selectMode;
                }

                @Override
                public int getIconResource(String path) {
                    return 0;
                }

                @Override
                public void refreshItem(String path) {
                }

                @Override
                public boolean onItemCheckChanged(boolean isChecked, int position, FileListItem item) {
                    // A rejected item returns false without touching the counter or the lists.
                    if (!callback.canSelect(item)) {
                        return false;
                    }

                    if (callback.isCounted(item)) {
                        if (isChecked) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                    }

                    // Uses the same type split as toggleSelectAll, so an item is filed in the same
                    // list whichever path selected it.
                    if (item.itemType == 1 ||
                        item.itemType == 5) {
                        if (isChecked) {
                            selectedFolders.add(item);
                        } else {
                            selectedFolders.remove(item);
                        }
                    } else {
                        if (isChecked) {
                            selectedFiles.add(item);
                        } else {
                            selectedFiles.remove(item);
                        }
                    }

                    // Example: with 2 folders and 3 files checked in a 5-item list the sum is 5,
                    // so the flag is set. Unchecking one drops the sum to 4 and clears it.
                    if (selectedFolders.size() + selectedFiles.size() == items.size()) {
                        allSelected = true;
                    } else {
                        allSelected = false;
                    }

                    // The third argument, totalCount, is always passed as 0 by this class.
                    callback.onSelectionChanged(selectedFolders.size(), selectedFiles.size(), 0, selectedCount);
                    return true;
                }
            };

        }

        adapter = new FmRecyclerFileListAdapter(dataHelper);
        listView.setAdapter(adapter);

        // Tapping the path bar moves up one level, just like the back key.
        pathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(true);
            }
        });
    }

    public void updateEmptyIcon() {
        if (ThemeUtil2.isWhiteBackground()) {
            emptyIcon.setImageResource(R.drawable.nui_ic_no_recently_purple_dark);
        } else {
            emptyIcon.setImageResource(R.drawable.nui_ic_no_recently_purple);
        }
    }

    /**
     * Rewrites types in place on the shared list, so refresh sorts and redraws the rewritten
     * values.
     */
    private void updateItemStates() {
        if (!selectionMode) {
            return;
        }

        // in selection mode, types 5 and 6 are shown as types 7 and 11
        for (FileListItem item : this.items) {
            if (item.itemType == 5) {
                item.itemType = 7;
            } else if (item.itemType == 6) {
                item.itemType = 11;
            }
        }
    }

    /**
     * With navigateUp false it reloads currentDir as it stands. With true it builds the parent
     * entry, makes it currentDir and asks the callback to load it.
     */
    public void navigate(boolean navigateUp) {
        FileListItem dir;

        if (navigateUp) {
            // Once the root has been reached, a back press in selectionMode is handed to the
            // callback instead of moving further.
            if (selectionMode && navigating) {
                callback.onBack();
                return;
            }

            if (navigating) {
                return;
            }

            dir = new FileListItem();
            // A folder of "/" means the parent is the root. The root entry is loaded, and
            // navigating is set so the next move up stops here.
            if (currentDir.folder.equals("/")) {
                navigating = true;
                dir.syncPath = "/";
                dir.folder = "/";
                dir.path = "/";
                dir.name = "";

                if (showPath) {
                    pathLayout.setVisibility(View.GONE);
                }
            } else {
                String syncPath = currentDir.syncParentPath;

                // Without a sync parent there is nothing to derive a level from, so state and view
                // stay unchanged.
                if (syncPath == null) {
                    return;
                }

                dir.syncPath = syncPath;
                // Example: a syncParentPath of "/s/x/" gives the new entry syncPath "/s/x/". It is
                // trimmed to "/s/x", and the text up to and including the last slash, "/s/",
                // becomes its syncParentPath. The string must end with a slash for this to work.
                syncPath = syncPath.substring(0, syncPath.length() - 1);
                syncPath = syncPath.substring(0, syncPath.lastIndexOf("/") + 1);
                dir.syncParentPath = syncPath;

                // Example: a folder of "/a/b/" gives the new entry the path "/a/b/". After
                // trimming to "/a/b", its folder becomes "/a/" and its name "b".
                String path = currentDir.folder;
                dir.path = path;
                path = path.substring(0, path.length() - 1);
                dir.folder = path.substring(0, path.lastIndexOf("/") + 1);
                dir.name = path.substring(path.lastIndexOf("/") + 1);
            }

            currentDir = dir;
            pathText.setText(dir.name);
            callback.loadFolder(dir);
        } else {
            // Moving into a folder leaves the root state, so up-navigation works again and the
            // path bar returns if enabled.
            navigating = false;
            if (showPath) {
                pathLayout.setVisibility(View.VISIBLE);
            }
            pathText.setText(currentDir.name);
            callback.loadFolder(currentDir);
        }
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    private void clearSelection() {
        allSelected = false;

        for (FileListItem item : items) {
            item.selected = false;
        }

        selectedFolders.clear();
        selectedFiles.clear();
        selectedCount = 0;
        callback.onSelectionChanged(selectedFolders.size(), selectedFiles.size(), 0, selectedCount);

        adapter.notifyDataSetChanged();
    }

    /**
     * With isCache true it only asks the callback to reload currentDir. Otherwise it sorts the
     * items already present, redraws them and shows the empty view when the list has none.
     */
    public void refresh(boolean isCache) {
        updateItemStates();

        if (isCache) {
            emptyView.setVisibility(View.GONE);
            callback.loadFolder(currentDir);
        } else {
            Collections.sort(items, sorter);

            adapter.notifyDataSetChanged();

            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        if (showPath) {
            // The path bar is hidden at the root path and shown everywhere else, but only while
            // showPath is on.
            if (currentDir.path.equals("/")) {
                pathLayout.setVisibility(View.GONE);
            } else {
                pathLayout.setVisibility(View.VISIBLE);
            }
            pathText.setText(currentDir.name);
        }
    }

    public void setNavigating(boolean navigate) {
        this.navigating = navigate;
    }

    public View getRootView() {
        return rootView;
    }

    public void setPathVisible(boolean visible) {
        showPath = visible;
        pathLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public FileListItem getCurrentDir() {
        return currentDir;
    }

    public String getCurrentPath() {
        if (currentDir == null) {
            return "/";
        }
        return currentDir.path;
    }

    public void setCurrentDir(FileListItem currentDir) {
        this.currentDir = currentDir;
    }

    /**
     * Flips allSelected first, so the branch taken follows the new state.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        if (allSelected) {
            // Rebuilds both lists and the counter from scratch, so repeated select-all calls do
            // not add duplicates.
            selectedFolders.clear();
            selectedFiles.clear();
            selectedCount = 0;

            for (FileListItem item : items) {
                item.selected = true;

                if (callback.isCounted(item)) {
                    selectedCount++;
                }

                if (item.itemType == 1 ||
                    item.itemType == 5) {
                    selectedFolders.add(item);
                } else {
                    selectedFiles.add(item);
                }
            }

            callback.onSelectionChanged(selectedFolders.size(), selectedFiles.size(), 0, selectedCount);
            adapter.notifyDataSetChanged();
        } else {
            clearSelection();
        }
    }

    /**
     * Path bar visibility follows the mode. Then refresh(false) rewrites item types when entering
     * selectionMode, and sorts and redraws the list.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        setPathVisible(selectionMode);
        refresh(false);
    }

    public FileListComparator getSorter() {
        return sorter;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Any selection made in the old mode is dropped before the adapter redraws with the new
        // mode.
        resetSelection();
        adapter.notifyDataSetChanged();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigate(true);
            return true;
        }
        return false;
    }

    /**
     * Same reset as clearSelection, except that it does not redraw the adapter. It also checks
     * callback for null before reporting the change.
     */
    public void resetSelection() {
        allSelected = false;
        selectedFolders.clear();
        selectedFiles.clear();

        selectedCount = 0;

        for (FileListItem item : items) {
            item.selected = false;
        }
        if (callback != null) {
            callback.onSelectionChanged(selectedFolders.size(), selectedFiles.size(), 0, selectedCount);
        }
    }

    /**
     * Returns a new list on each call, with folders first and then files, in the order they were
     * checked.
     */
    public List<FileListItem> getSelectedItems() {
        List<FileListItem> selectedItems = new ArrayList<>();
        for (FileListItem item: selectedFolders) {
            selectedItems.add(item);
        }

        for (FileListItem item: selectedFiles) {
            selectedItems.add(item);
        }

        return selectedItems;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Supplies loading, opening and selection rules for the view, and receives back presses at the
     * root and selection counts.
     */
    public interface BrowserCallback {
        boolean canSelect(FileListItem item);

        void loadFolder(FileListItem item);

        boolean isCounted(FileListItem item);

        void openItem(FileListItem item);

        void onBack();

        void onSelectionChanged(int folderCount, int fileCount, int totalCount, int batchCount);
    }
}
