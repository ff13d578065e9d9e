/*
 * Adds a search button to the home tab toolbar and a search panel that lists files whose names
 * contain the typed keyword. Each query clears both result lists, increments searchId and queues a
 * SearchTask on a single-thread executor. The task checks folders remembered in SearchHistory
 * first, then walks the storage volumes breadth-first, then the sync folders, and posts each
 * folder's matches as a batch to a main-looper Handler. The handler keeps only batches whose id
 * equals the current searchId, so a superseded query's results are dropped. loadModule must run
 * before search, because it creates the executor, the panel and the history.
 */
package app.search;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.KeyboardUtils;
import app.startup.ModuleRegistry;
import app.ui.search.SearchPanel;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeSearchModule extends AppModule.ModuleAdapter {
    /**
     * Read by isStale together with the search id; when true, a running task stops at its next
     * check.
     */
    boolean cancelled;
    String keyword;
    ExecutorService executor;
    /**
     * Incremented once per query and compared by both the worker task and the handler, so a newer
     * query makes older batches stale.
     */
    int searchId;
    SearchHistory history;
    /**
     * Matching files go here from type 0 batches; tagged items from type 1 batches go into
     * folderResults.
     */
    ArrayList<FileListItem> fileResults = new ArrayList();
    ArrayList<FileListItem> folderResults = new ArrayList();
    /**
     * The panel reads the live lists straight from these fields, and each query change restarts
     * the search from scratch.
     */
    SearchPanel.SearchResultProvider resultProvider = new SearchPanel.SearchResultProvider() {
        @Override
        public List<FileListItem> getDocumentItems() {
            return fileResults;
        }

        @Override
        public void onQueryUpdated(String oldKey, String newKey) {
            search(newKey);
        }

        @Override
        public List<FileListItem> getTagItems() {
            return folderResults;
        }
    };
    ToolbarItem searchItem;
    SearchPanel resultPanel;
    // arg1 carries the search id, arg2 the result type (0: matching files, 1: tagged files)
    Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                final int searchId = msg.arg1;
                int resultType = msg.arg2;
                // Drops batches of a replaced query: if the user types "ab" and then "abc",
                // searchId becomes 3 and a late batch tagged 2 is ignored.
                if (searchId == HomeSearchModule.this.searchId) {
                    final ArrayList<FileListItem> result = (ArrayList) msg.obj;
                    if (result.size() > 0) {
                        if (resultType == 0) {
                            HomeSearchModule.this.fileResults.addAll(result);
                        } else if (resultType == 1) {
                            HomeSearchModule.this.folderResults.addAll(result);
                        }

                        HomeSearchModule.this.resultPanel.refresh();
                    }
                }

            }
        }
    };

    public HomeSearchModule() {
    }



    /**
     * Clearing comes first so the panel empties at once, and the id bump then makes any running
     * task stale. With an empty key, the lists are still cleared and the id still bumped, but no
     * task is queued, so the panel stays empty.
     */
    void search(String key) {
        this.clearResults();
        ++this.searchId;
        this.keyword = key;
        if (!AppCommonUtil.isEmpty(key)) {
            // The single-thread executor runs tasks one after another; a stale task returns at its
            // next isStale check, and the newer task starts after it.
            this.executor.execute(new SearchTask(this.searchId, this.keyword));
        }

    }



    @Override
    public boolean loadModule() {
        this.searchItem = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_search);
        this.searchItem.setTag(1);
        this.resultPanel = new SearchPanel();
        this.executor = Executors.newSingleThreadExecutor();
        this.history = new SearchHistory();
        AppManager.getInstance().getUiLayout().getTabView(1).addLeftItem(this.searchItem, IUIBaseBar.ItemPosition.Position_RB);
        this.searchItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem item, View itemView) {
                HomeSearchModule.this.showPanel();
                StatisticFacade.logButtonClick("DocMgr_Home_Search");
            }
        });
        this.resultPanel.setResultProvider(this.resultProvider);
        AppManager.getInstance().getResourceManager().registerAction("ShowSearchPanel", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                HomeSearchModule.this.showPanel();
                return 0;
            }
        });
        // Back closes an open panel and consumes the key; Enter and Search only hide the keyboard
        // while the panel is attached; anything else returns false.
        AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
            @Override
            public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (HomeSearchModule.this.resultPanel.isAttached()) {
                            HomeSearchModule.this.resultPanel.close();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SEARCH:
                        if (HomeSearchModule.this.resultPanel.isAttached()) {
                            KeyboardUtils.hideCurrentKeyboard();
                            return true;
                        }
                }

                return false;
            }
        });
        return false;
    }

    @Override
    public String getName() {
        return "HomeSearch";
    }

    @Override
    public void updateTheme() {
    }

    /**
     * Refreshing here makes the old results disappear before any new batch arrives.
     */
    void clearResults() {
        this.fileResults.clear();
        this.folderResults.clear();
        this.resultPanel.refresh();
    }

    void showPanel() {
        this.resultPanel.show();
    }

    /**
     * Captures the id and keyword at creation, so a task always searches for the query it was made
     * for, even after the module's fields change.
     */
    class SearchTask implements Runnable {
        String keyword;
        int searchId;

        SearchTask(int id, String keyword) {
            this.searchId = id;
            // The keyword is lowercased because every name it is compared with is lowercased too,
            // which makes matching case-insensitive; an empty or null keyword is kept as it is.
            if (!AppCommonUtil.isEmpty(keyword)) {
                this.keyword = keyword.toLowerCase();
            } else {
                this.keyword = keyword;
            }

        }

        boolean isStale() {
            return this.searchId != HomeSearchModule.this.searchId || HomeSearchModule.this.cancelled;
        }

        /**
         * Sorts the caller's list in place by name ignoring case, puts a header item (type 4)
         * carrying the folder path first, and sends everything as one message. If the task goes
         * stale partway through, nothing is sent for this folder.
         */
        void publishFiles(String folder, ArrayList<File> files, int type) {
            if (files != null && files.size() != 0) {
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        int r;
                        try {
                            r = file1.getName().compareToIgnoreCase(file2.getName());
                        } catch (Exception e) {
                            r = 0;
                        }

                        return r;
                    }
                });
                ArrayList<FileListItem> result = new ArrayList();
                FileListItem hintItem = new FileListItem();
                hintItem.itemType = 4;
                hintItem.path = folder;
                hintItem.name = folder;
                result.add(hintItem);

                for (int i = 0; i < files.size(); ++i) {
                    if (this.isStale()) {
                        return;
                    }

                    File file = files.get(i);
                    FileListItem item = new FileListItem();
                    item.itemType = 13;
                    item.path = file.getPath();
                    item.folder = file.getParent();
                    item.name = file.getName();
                    item.lastModified = file.lastModified();
                    item.fileSize = file.length();
                    // For tagged batches, thumbnailPath carries the file's tags string from
                    // SearchHistory.getTag.
                    if (type == 1) {
                        item.thumbnailPath = HomeSearchModule.this.history.getTag(file.getPath());
                    } else {
                        item.thumbnailPath = "";
                    }

                    result.add(item);
                }

                Message msg = HomeSearchModule.this.resultHandler.obtainMessage(1, result);
                msg.arg1 = this.searchId;
                msg.arg2 = type;
                msg.sendToTarget();
            }
        }

        /**
         * Builds a batch the same way from sync items: sorted by displayName, with a header item
         * for the folder.
         */
        void publishSyncFolders(String folder, List<SyncItem> files) {
            if (files != null && files.size() != 0) {
                Collections.sort(files, new Comparator<SyncItem>() {
                    @Override
                    public int compare(SyncItem file1, SyncItem file2) {
                        int r;
                        try {
                            r = file1.displayName.compareToIgnoreCase(file2.displayName);
                        } catch (Exception e) {
                            r = 0;
                        }

                        return r;
                    }
                });
                ArrayList<FileListItem> result = new ArrayList();
                FileListItem hintItem = new FileListItem();
                hintItem.itemType = 4;
                hintItem.path = folder;
                hintItem.name = folder;
                result.add(hintItem);

                for (int i = 0; i < files.size(); ++i) {
                    if (this.isStale()) {
                        return;
                    }

                    SyncItem person = files.get(i);
                    FileListItem item = new FileListItem();
                    item.name = person.displayName;
                    item.itemType = 13;
                    item.syncPath = person.path;
                    item.syncOwner = person.rootPath;
                    // The local path is the synced-folders root joined with the item's top-level
                    // path.
                    item.path = StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(person);
                    item.fileSize = person.length;
                    item.createTime = person.createTime;
                    item.lastModified = person.modifyTime;
                    item.thumbnailPath = "";
                    result.add(item);
                }

                // arg2 is not set, so it stays 0 from obtainMessage and these items land in
                // fileResults.
                Message msg = HomeSearchModule.this.resultHandler.obtainMessage(1, result);
                msg.arg1 = this.searchId;
                msg.sendToTarget();
            }
        }

        @Override
        public void run() {
            // With no volume list, the task ends without sending any batch.
            List<String> volumes = StoragePaths.getStorageVolumes();
            if (volumes == null) {
                return;
            }

            // Folders that held matches in earlier searches are looked at first
            List<String> folders = HomeSearchModule.this.history.getHistory();
            Collections.sort(folders, new Comparator<String>() {
                @Override
                public int compare(String file1, String file2) {
                    int r;
                    try {
                        r = file1.compareToIgnoreCase(file2);
                    } catch (Exception e) {
                        r = 0;
                    }

                    return r;
                }
            });
            // Folders with no matches are removed only after the loop, because removeKeyword
            // shrinks the very list being indexed and would make the loop skip the following
            // entry.
            ArrayList<String> emptyFolders = new ArrayList();

            String folder;
            for (int i = 0; i < folders.size(); ++i) {
                if (this.isStale()) {
                    return;
                }

                folder = folders.get(i);
                // Paths under getRootPath are skipped here, and the volume filter below applies
                // the same rule; such folders are never pruned either.
                if (!folder.startsWith(StoragePaths.getRootPath())) {
                    File[] subItems = (new File(folder)).listFiles(HomeSearchModule.this
                            .new FileNameFilter(this.keyword));
                    // A folder that no longer exists gives null from listFiles and is pruned like
                    // one with no matches.
                    if (subItems != null && subItems.length > 0) {
                        ArrayList<File> list = new ArrayList();
                        Collections.addAll(list, subItems);
                        // All matches go out as a type 0 batch, and then the subset with a tag
                        // record goes out as a type 1 batch.
                        this.publishFiles(folder, list, 0);
                        ArrayList<File> filterFiles = new ArrayList();

                        for (File subfile : subItems) {
                            if (HomeSearchModule.this.history.hasTag(subfile.getPath())) {
                                filterFiles.add(subfile);
                            }
                        }

                        if (filterFiles.size() > 0) {
                            this.publishFiles(folder, filterFiles, 1);
                        }
                    } else {
                        emptyFolders.add(folder);
                    }
                }
            }

            for (int i = 0; i < emptyFolders.size(); ++i) {
                HomeSearchModule.this.history.removeKeyword(emptyFolders.get(i));
            }

            ArrayList<File> traverseFolder = new ArrayList();

            for (int i = 0; i < volumes.size(); ++i) {
                if (this.isStale()) {
                    return;
                }

                File volumeDir = new File(volumes.get(i));
                if (!volumeDir.getPath().startsWith(StoragePaths.getRootPath()) && !volumeDir
                        .isHidden() && volumeDir.isDirectory()) {
                    traverseFolder.add(volumeDir);
                }
            }

            ArrayList<File> cacheFiles = new ArrayList();
            ArrayList<File> cacheFilterFiles = new ArrayList();

            // Breadth-first walk over all storage volumes
            while (traverseFolder.size() > 0) {
                if (this.isStale()) {
                    return;
                }

                File currentFolder = traverseFolder.remove(0);
                File[] subFiles = currentFolder.listFiles();
                if (subFiles != null && subFiles.length != 0) {
                    cacheFiles.clear();
                    cacheFilterFiles.clear();
                    // Files of remembered folders were already reported above
                    boolean isHistoryFolder = HomeSearchModule.this.history.containsKeyword(currentFolder.getPath());

                    for (File subfile : subFiles) {
                        if (this.isStale()) {
                            return;
                        }

                        if (!subfile.isHidden() && subfile.canRead()) {
                            if (subfile.isDirectory()) {
                                traverseFolder.add(subfile);
                                // A directory whose name contains the keyword and that has a tag
                                // record goes only into the tagged batch, never into the file
                                // results.
                                if (subfile.getName().toLowerCase().contains(this.keyword) && HomeSearchModule
                                        .this.history.hasTag(subfile.getPath())) {
                                    cacheFilterFiles.add(subfile);
                                }
                            } else if (!isHistoryFolder && subfile.isFile()) {
                                String name = subfile.getName().toLowerCase();
                                String nameWithoutExtension = FileUtils2.getFileNameWithoutExtension(name);
                                // Example: "Q3 Report.PDF" lowercases to "q3 report.pdf", its name
                                // without extension "q3 report" contains "rep", so it matches if
                                // it is a convertible type.
                                if (ModuleRegistry.isConvertibleFile(name) && nameWithoutExtension.contains(this.keyword)) {
                                    cacheFiles.add(subfile);
                                    if (HomeSearchModule.this.history.hasTag(subfile.getPath())) {
                                        cacheFilterFiles.add(subfile);
                                    }
                                }
                            }
                        }
                    }

                    // The folder is remembered so the next search checks it first, in the history
                    // phase.
                    if (cacheFiles.size() > 0) {
                        this.publishFiles(currentFolder.getPath(), cacheFiles, 0);
                        HomeSearchModule.this.history.addSearch(currentFolder.getPath());
                    }

                    if (cacheFilterFiles.size() > 0) {
                        this.publishFiles(currentFolder.getPath(), cacheFilterFiles, 1);
                    }
                }
            }

            // This phase has no isStale check and runs to the end; batches from an outdated id are
            // still discarded by the handler.
            List<SyncItem> persons = new ArrayList();
            List<String> itemsOfSyncFolder = SyncFolderManager.getInstance().getFolderPaths();

            while (itemsOfSyncFolder.size() > 0) {
                persons.clear();
                folder = itemsOfSyncFolder.get(0);
                // collectSyncItems fills persons with the matches and returns the path used as the
                // batch header.
                String upperPath = SyncFolderManager.getInstance().collectSyncItems(this.keyword, SyncFolderHelper
                        .stripRootSegments(folder), persons);
                if (persons.size() > 0) {
                    this.publishSyncFolders(upperPath, persons);
                }

                itemsOfSyncFolder.remove(0);
            }

        }
    }

    /**
     * Applies the same name rule as the volume walk: a readable, non-hidden file of a convertible
     * type whose name without extension contains the lowercased keyword.
     */
    class FileNameFilter implements FileFilter {
        String keyword;

        FileNameFilter(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public boolean accept(File file) {
            boolean r = false;
            if (!file.isHidden() && file.canRead() && file.isFile()) {
                String currentName = file.getName().toLowerCase();
                String fileNameNoExt = FileUtils2.getFileNameWithoutExtension(currentName);
                r = ModuleRegistry.isConvertibleFile(currentName) && fileNameNoExt.contains(this.keyword);
            }
            return r;
        }
    }
}
