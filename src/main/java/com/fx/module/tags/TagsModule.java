/*
 * Keeps a tag library for files, in which each file path can carry up to five tag names and each
 * tag lists the file records that carry it. In memory the data sits in fileTagsList (one record
 * per file) and tagList (one group per tag); the groups hold the same Tag objects as fileTagsList.
 * Both are mirrored into Table_library_files and Table_library_tags through the module config.
 * loadModule must run first. Most UI actions show a progress dialog and post a numbered message to
 * the main-thread handler, which applies the change, stores it and dismisses the dialog; search
 * runs on an executor and posts its matches back.
 */
package com.fx.module.tags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.controls.menu.action.IMenuPresenter;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.more.MoreMenuView;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.TextEventListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabPageListener;
import com.fx.app.ui.TabView;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileListAdapter;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.BottomBar;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import app.cloud.CloudTaskPanel;
import app.filebrowser.sort.LocalFileModule;
import app.startup.ModuleRegistry;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;
import app.database.KeyValue;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TagsModule extends AppModule.ModuleAdapter {
    /**
     * Number of tags a FilterTask scans between partial-result messages. With 120 tags it posts
     * partial results after the 50th and 100th tag and a final result at the end.
     */
    private static final int MaxOneSearchTask = 50;
    /**
     * Display names of the three built-in tags, read from string resources at the end of loadTags.
     * rebuildTagIndex drops these tags when no file carries them, and loadStarredFiles tags
     * starred files with favorite_tag.
     */
    public static String favorite_tag;
    public static String work_tag;
    public static String learning_tag;

    /**
     * Tag entry in the reader's more menu. It is non-null while the item sits in group 1001, so
     * updateMoreMenu adds it at most once and removes it for excluded paths.
     */
    private IMenuItem moreMenuItem;

    BaseBar2 editToolbar;
    ToolbarItem selectAllButton;
    ToolbarItem selectionTitle;
    ToolbarItem doneButton;
    BottomBar bottomBar;
    ToolbarItem createButton;
    ToolbarItem renameButton;
    ToolbarItem deleteButton;
    ToolBar fileListToolbar;
    ToolbarItem backButton;
    ToolbarItem folderTitle;
    ToolbarItem addFileButton;
    FileSelectDialog filePickerDialog;
    private ProgressDialog progressDialog;
    FmRecyclerFileListAdapter fileListAdapter;
    View recordEmptyView;
    View emptyView;
    /**
     * True while the tag list is in multi-select mode. In that mode rename and delete replace the
     * create button, and the edit title bar replaces the normal one (see updateViewState).
     */
    boolean editing;
    ImageView backIcon;
    UIThemeTextView editTitleText;
    ViewGroup searchBarContainer;
    /**
     * Single-thread executor created in loadModule. It runs FilterTasks one after another, so a
     * newer query waits behind older ones, which stop posting once they are replaced.
     */
    ExecutorService executor;
    MenuItemWithHeight tagsEntry;
    View mainView;
    TagSearchView searchBarHelper;
    private TabItem tagsMenuItem;
    private TabItem deleteMenuItem;
    RecyclerView tagsRecyclerView;
    ViewGroup bottomBarContainer;
    private ButtonDialog tagEditDialog;
    View titleBar;
    private View tagEditView;
    ViewGroup editTitleBarContainer;
    private BaseBar2 tagEditToolbar;
    ViewGroup fileListTitleBarContainer;
    private ToolbarItem addTagButton;
    private TagsAdapter tagsAdapter;
    private ToolBar tagEditTitleBar;
    private ToolbarItem tagEditCancelButton;
    /**
     * Tag whose files the file list shows. A tag click sets it, and applyTagsToFiles and
     * removeTagFromFile both act on it.
     */
    private TagGroup currentTag;
    private ToolbarItem tagEditDoneButton;
    /**
     * Latest search task. A FilterTask posts results only while it is this value, and the handler
     * drops filter results while it is null.
     */
    private FilterTask currentFilter;
    private TagListAdapter selectedTagsAdapter;
    private View searchEmptyView;
    private TagListAdapter usableTagsAdapter;
    private View usableEmptyView;
    /**
     * Activity passed in by SaveTagsItem. When it is set, the editor, the add-tag dialog and the
     * progress dialog open on it; otherwise they open on the app's current activity. It is reset
     * after Done, and after Cancel when a callback is present.
     */
    private Activity activity;
    /**
     * File and starting tags that the tag editor works on. refreshTagLists seeds selectedTags from
     * its paths, and saveTagSelection looks the live record up again by its name.
     */
    private Tag editingFileTags;
    /**
     * Set by the SaveTagsItem action. When it is non-null, Done hands selectedTags to it instead
     * of saving them, and Cancel reports false. The other entry points set it to null before they
     * open the editor.
     */
    private ResultCallback<FmParams, Void, Void> resultCallback;

    MenuItemListener uiListener = new MenuItemListener() {
        @Override
        public void onSelected(MenuItem2 item) {
            // Opens the tag page inside tab 2 and records subtab 4, which keyListener checks
            // before it handles Back. The empty-state refresh is posted 200 ms later rather than
            // run at once.
            AppManager.getInstance().getPreferenceKeys().setFilesSubtab(4);
            ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(mainView);
            StatisticFacade.logButtonClick("DocMgr_Files_TagList");
            AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateEmptyState();
                }
            }, 200L);
        }
    };

    private List<FileListItem> pendingFiles = new ArrayList<>();

    ActivityListener keyListener = new ActivityListener() {
        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // Returning false for keys other than Back, or when another page is current, lets the
            // key go to other listeners.
            if (keyCode != KeyEvent.KEYCODE_BACK
                    || AppManager.getInstance().getPreferenceKeys().getFilesSubtab() != 4)
                return false;

            // Back unwinds one level at a time: first a tag's file list, then select mode, then
            // the whole tag page.
            if (fileListTitleBarContainer != null && fileListTitleBarContainer.getVisibility() == View.VISIBLE) {
                exitFileList();
                return true;
            }

            if (editing) {
                editing = false;
                updateViewState();
                return true;
            }

            // closeModule resets the subtab away from 4, so later Back presses fall through the
            // check above.
            closeModule();
            return true;
        }

        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    };

    /**
     * Keeps file records in step with content events. A changed item drops its record, and a path
     * change rewrites record paths. Because the tag groups hold the same Tag objects, changing
     * tags.name here also renames the entry in every group that carries the file.
     */
    private TextEventListener fileEventListener = new TextEventListener() {
        @Override
        public void onItemChanged(final String path) {
            // Removes the record from every tag group, from the database and from fileTagsList.
            // Paths with no record are ignored.
            removeFileRecord(path);
        }

        // When b is true, s2 is an old path prefix and s its replacement. For example, with s2
        // "/d/old" and s "/d/new", the record "/d/old/a.pdf" becomes "/d/new/a.pdf". When b is
        // false, s2 must equal the record path exactly and only the first such record is
        // rewritten; when b is true every record under the prefix is rewritten.
        @Override
        public void onStatusChanged(boolean b, String s, String s2) {
            for (Tag tags : fileTagsList) {
                if (b) {
                    // The trailing slash keeps a sibling such as "/d/older/x.pdf" from matching
                    // the prefix "/d/old".
                    if (!tags.name.startsWith(s2 + "/")) {
                        continue;
                    }
                    String oldName = tags.name;
                    // replace the old folder prefix literally
                    tags.name = s + oldName.substring(s2.length());
                    // Rows are keyed by path, so the old row is deleted and saveFileToDb then
                    // finds no row under the new path and inserts one.
                    deleteFileFromDb(oldName);
                    saveFileToDb(tags);
                    continue;
                }

                if (!tags.name.equals(s2)) {
                    continue;
                }

                tags.name = s;
                deleteFileFromDb(s2);
                saveFileToDb(tags);
                break;
            }
        }

        @Override
        public void onItemSelected(String s) {
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public void onTextEntered(String s) {
        }

        @Override
        public void onResultReceived(boolean b, String s, String s2, String s3) {
        }

        @Override
        public void onErrorReported(String s) {
        }
    };

    DocEventListener2 docListener = new DocEventListener2.DocEventAdapter() {

        @Override
        public void onDocOpened(final PDFDoc document, int errorCode) {
            // A nonzero error code leaves everything as it is. After a successful open, the
            // more-menu tag item is added or removed for the new path, and a file picker that is
            // still showing is closed.
            if (errorCode != 0) {
                return;
            }

            updateMoreMenu();
            if (filePickerDialog != null && filePickerDialog.isShowing()) {
                filePickerDialog.dismiss();
            }
        }
    };

    // file records: Tag.name is the file path, Tag.paths holds its tag names
    private List<Tag> fileTagsList = new ArrayList<>();
    /**
     * Working lists of the tag editor. selectedTags holds the tags the file will carry (at most
     * five) and usableTags holds every other known tag. The editor's adapters are built on these
     * same list objects, so the lists are cleared and refilled in place rather than reassigned.
     */
    private List<String> selectedTags = new ArrayList<>();
    private List<String> usableTags = new ArrayList<>();
    /**
     * Every known tag, newest first. Each group's tags list holds the file records that carry that
     * tag.
     */
    List<TagGroup> tagList = new ArrayList<>();
    List<FileListItem> fileList = new ArrayList<>();
    /**
     * What the tag list adapter shows: all of tagList, or the matches of the current search. Code
     * that adds or removes groups in tagList outside a search updates this list too.
     */
    private List<TagGroup> filteredTags = new ArrayList<>();

    /**
     * Runs every mutation on the main thread. Callers show the progress dialog and then send one
     * of these codes. Codes 1 and 2 carry FilterTask results. Code 3 creates a tag, 4 renames one,
     * 5 deletes the selected tags, 6 adds picked files to currentTag, 7 creates a tag on a file, 8
     * finishes the tag editor and 9 removes a file from currentTag.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            switch (msg.what) {
                default:
                    break;
                case 1:// find filter finished
                    // currentFilter is null once search closes, so late results from an old task
                    // cannot overwrite the full list restored there.
                    if (currentFilter == null)
                        return;

                    filteredTags.clear();
                    filteredTags.addAll((List<TagGroup>) msg.obj);
                    tagsAdapter.notifyDataSetChanged();
                    updateSearchEmpty();
                    break;
                case 2:// filter in progress
                    if (currentFilter == null)
                        return;

                    filteredTags.clear();
                    filteredTags.addAll((List<TagGroup>) msg.obj);
                    tagsAdapter.notifyDataSetChanged();
                    updateSearchEmpty();
                    break;
                case 3:
                    String tag = (String) msg.obj;
                    addTag(tag);
                    dismissProgress();
                    break;
                case 4:
                    // obj is the two-item list built by the rename dialog, with the new name first
                    // and the TagGroup second.
                    String newName = (String) ((List) msg.obj).get(0);
                    TagGroup oldTag = (TagGroup) ((List) msg.obj).get(1);
                    renameTag(oldTag, newName);
                    dismissProgress();
                    break;
                case 5:
                    deleteSelectedTags();
                    dismissProgress();
                    break;
                case 6:
                    List<FileListItem> items = (List<FileListItem>) msg.obj;
                    applyTagsToFiles(items);
                    dismissProgress();
                    break;
                case 7:
                    List<String> list = (List<String>) msg.obj;
                    addTagToFile(list.get(0), list.get(1));
                    dismissProgress();
                    break;
                case 8:
                    // When a caller's callback is present, the choice goes back as FmParams value
                    // 0 and nothing is stored here. Otherwise the selection is written to the
                    // edited file's record.
                    if (resultCallback != null) {
                        FmParams param = new FmParams();
                        param.setValue(0, selectedTags);
                        resultCallback.onResult(true, param, null, null);
                    } else {
                        saveTagSelection();
                    }

                    dismissProgress();
                    activity = null;
                    break;
                case 9:
                    removeTagFromFile((String) msg.obj);
                    dismissProgress();
                    break;
            }
        }
    };

    /**
     * Replaces a file's record with the given one. For example, with path "/d/a.pdf" and paths
     * [work, fresh], the old record leaves all groups, the database and fileTagsList. The new
     * record goes to the front of group work, and a new group fresh is created, stored in
     * Table_library_tags and put first in both tag lists. The first loop only sees groups that
     * existed before, so the record never enters the same group twice.
     */
    private void saveFileTags(Tag tags, ResultCallback<FmParams, Void, Void> callback) {
        removeFileRecord(tags.name);
        for (TagGroup tagGroup : tagList) {
            if (tags.paths.contains(tagGroup.name)) {
                tagGroup.tags.add(0, tags);
            }
        }

        for (String tag : tags.paths) {
            if (!containsTag(tag)) {
                insertTagIfAbsent(tag);
                TagGroup tagGroup = new TagGroup();
                tagGroup.name = tag;
                tagGroup.tags.add(tags);
                tagList.add(0, tagGroup);
                filteredTags.add(0, tagGroup);
            }
        }

        tagsAdapter.notifyDataSetChanged();
        saveFileToDb(tags);
        fileTagsList.add(tags);
        updateEmptyState();
        updateEditButton(tagList.size() > 0);
        AppManager.getInstance().getEventManager().dispatchContentRemoved(tags.name);
        // The callback receives true with no params, after the record has been written.
        if (callback != null) {
            callback.onResult(true, null, null, null);
        }
    }

    /**
     * Redraws the tag page for the current editing flag. The search bar shows only outside select
     * mode and only when at least one tag exists. updateToolbar rebuilds the bottom bar, and the
     * adapter's selection mode and the selection title follow the flag.
     */
    private void updateViewState() {
        if (!this.editing && this.tagList.size() > 0) {
            this.searchBarContainer.setVisibility(View.VISIBLE);
        } else {
            this.searchBarContainer.setVisibility(View.GONE);
        }
        updateToolbar();
        if (this.editing) {
            this.titleBar.setVisibility(View.GONE);
            this.editTitleBarContainer.setVisibility(View.VISIBLE);
        } else {
            this.titleBar.setVisibility(View.VISIBLE);
            this.editTitleBarContainer.setVisibility(View.GONE);
        }
        this.tagsAdapter.setSelectionMode(this.editing);
        this.updateSelectionTitle(this.tagsAdapter.getSelectedTags().size());
    }

    /**
     * Returns from a tag's file list to the tag list. It always leaves select mode, so
     * updateViewState restores the normal title bar, the search bar and the create button.
     */
    private void exitFileList() {
        fileListTitleBarContainer.setVisibility(View.GONE);
        recordEmptyView.setVisibility(View.GONE);

        tagsRecyclerView.setAdapter(tagsAdapter);
        this.editing = false;
        this.updateViewState();
    }

    /**
     * Rebuilds fileList for one tag from its records. Paths that no longer exist are skipped
     * unless they are under a cloud folder. Size and date come from File, which gives 0 for a
     * missing file. The joined tag names ride in thumbnailPath, e.g. "work,  study".
     */
    private void loadTagFiles(TagGroup tag) {
        fileList.clear();
        for (Tag tags : tag.tags) {
            File file = new File(tags.name);
            if (CloudTaskPanel.isCloudSubFolder(tags.name) || file.exists()) {
                FileListItem item = new FileListItem();
                // Item type 15 is the same value that both tab menu items test on long click.
                item.itemType = 15;
                item.path = tags.name;
                item.name = AppUtil.getFileName(item.path);
                item.folder = AppUtil.getFileFolder(file.getPath());
                item.lastModified = file.lastModified();
                item.fileSize = file.length();
                item.thumbnailPath = joinTags(tags.paths);
                fileList.add(item);
            }
        }
    }

    /**
     * Fills each group's tags list from fileTagsList by name, so groups and records share the same
     * Tag objects; it must run after both loads. A group left empty is deleted from the database
     * and from the list only when it is one of the three built-in tags, while user tags with no
     * files stay. The loop runs backward so that a removal does not shift an unvisited item.
     */
    private void rebuildTagIndex() {
        for (TagGroup tagGroup : tagList) {
            tagGroup.tags = new ArrayList<>();
            for (Tag tags : fileTagsList) {
                if (tags.paths.contains(tagGroup.name)) {
                    tagGroup.tags.add(tags);
                }
            }
        }

        for (int i = tagList.size() - 1; i >= 0; --i) {
            TagGroup tag = tagList.get(i);
            if (tag.tags.size() != 0) {
                continue;
            }

            if (tag.name.equals(favorite_tag)
                    || tag.name.equals(work_tag)
                    || tag.name.equals(learning_tag)) {
                deleteTagFromDb(tag.name);
                tagList.remove(tag);
            }
        }
    }

    /**
     * Joins the names with a comma and two spaces: [a, b, c] gives "a,  b,  c", and a single name
     * comes back with no separator.
     */
    private String joinTags(List<String> tgs) {
        String result = "";
        for (int i = 0; i < tgs.size(); ++i) {
            if (i == 0) {
                result += tgs.get(i);
            } else {
                result += ",  " + tgs.get(i);
            }
        }
        return result;
    }

    /**
     * Creates the two tables when they are missing. The first holds one row per file, with a path
     * and five tag columns; the second holds one row per tag name, with an integer tag_enabled
     * column. The five columns are the limit on tags per file that the editor and the file picker
     * enforce.
     */
    private void createLibraryTables() {
        if (!AppManager
                .getInstance().getModuleConfig().isTableExist("Table_library_files")) {
            final ArrayList<KeyValue> pk = new ArrayList<>();
            pk.add(new KeyValue("path", "VARCHAR"));
            pk.add(new KeyValue("tag1", "VARCHAR"));
            pk.add(new KeyValue("tag2", "VARCHAR"));
            pk.add(new KeyValue("tag3", "VARCHAR"));
            pk.add(new KeyValue("tag4", "VARCHAR"));
            pk.add(new KeyValue("tag5", "VARCHAR"));
            AppManager.getInstance().getModuleConfig().createTable(
                    "Table_library_files", pk);
        }

        if (!AppManager.getInstance().getModuleConfig().isTableExist("Table_library_tags")) {
            final ArrayList<KeyValue> pk = new ArrayList<>();
            pk.add(new KeyValue("tag", "VARCHAR"));
            pk.add(new KeyValue("tag_enabled", "INTEGER"));
            AppManager.getInstance().getModuleConfig().createTable(
                    "Table_library_tags", pk);
        }
    }

    /**
     * Linear search by exact path. It returns the live record shared with the tag groups, or null.
     */
    private Tag findFileTags(String filePath) {
        for (Tag tag : fileTagsList) {
            if (tag.name.equals(filePath)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Same exact-name match as hasTag, but without the empty-name check.
     */
    private boolean containsTag(String tagName) {
        for (TagGroup tags : this.tagList) {
            if (tags.name.equals(tagName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves select mode and clears the search, then resets the subtab and removes the tag page
     * from tab 2's detail area.
     */
    private void closeModule() {
        this.editing = false;
        this.updateViewState();
        this.searchBarHelper.clearSearch();
        AppManager.getInstance().getPreferenceKeys().setFilesSubtab(-1);
        ((TabPageListener) AppManager.getInstance()
                .getUiLayout().getTabView(2)).setDetailView(null);
    }

    private void updateEditButton(boolean enabled) {
        this.editTitleText.setEnabled(enabled);
        if (enabled) {
            this.editTitleText.setThemeTextColorAttr(R.attr.theme_color_primary);
        } else {
            this.editTitleText.setThemeTextColorAttr(0);
            this.editTitleText.setThemeTextColorAttr(R.attr.theme_color_text_disable);
        }
    }

    /**
     * Moves the entries of StarredTable, if that table exists, into the tag library. Each filepath
     * becomes a record tagged favorite_tag, the table is dropped, and every record in fileTagsList
     * is saved. loadFileTagRecords runs next and clears the list before reloading from
     * Table_library_files, so the moved entries survive through their rows.
     */
    private void loadStarredFiles() {
        if (AppManager.getInstance().getModuleConfig().isTableExist("StarredTable")) {
            Cursor cursor = AppManager.getInstance().getModuleConfig().query("StarredTable", null, null, null, null, null, null);
            if (cursor == null) {
                return;
            }

            // A row whose filepath column is missing or unreadable is logged and skipped.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    try {
                        final int colIdx = cursor.getColumnIndexOrThrow("filepath");
                        final String file = cursor.getString(colIdx);
                        Tag tags = new Tag();
                        tags.name = file;
                        tags.paths.add(favorite_tag);
                        fileTagsList.add(tags);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            cursor.close();

            // Dropping the table after reading means the move happens only once. Saving then
            // inserts a row for each new path or rewrites the existing row.
            AppManager.getInstance().getModuleConfig().dropTable("StarredTable");
            for (Tag tags : fileTagsList) {
                saveFileToDb(tags);
            }
        }
    }

    /**
     * Shows the plain selected title or the formatted count. Select All turns into Deselect All
     * when every tag is selected (3 of 3, but not 0 of 0). Delete is enabled for one or more
     * selected tags, and rename only for exactly one.
     */
    private void updateSelectionTitle(int selectedCount) {
        if (this.selectionTitle != null) {
            String title = FmResource.getString(R.string.fm_selected);
            if (selectedCount > 0) {
                title = String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), selectedCount);
            }
            this.selectionTitle.setText(title);
        }

        if (selectedCount == this.tagList.size() && selectedCount != 0) {
            this.selectAllButton.setText(FmResource.getString(R.string.nui_deselect_all));
        } else {
            this.selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
        }
        this.deleteButton.setEnabled(selectedCount > 0);
        this.renameButton.setEnabled(selectedCount == 1);
    }

    /**
     * Fills the given list from Table_library_files after clearing it. Blank tag columns are
     * skipped, so a row with tag1 work and tag2 to tag5 blank becomes a record with one tag. Each
     * record is inserted at index 0, so the list ends up in reverse row order. A row that throws
     * is logged and dropped.
     */
    private void loadFileTagRecords(List<Tag> list) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        Cursor cursor = AppManager.getInstance().getModuleConfig().query("Table_library_files", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    Tag tags = new Tag();
                    tags.name = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                    for (int i = 1; i <= 5; ++i) {
                        String tag = cursor.getString(cursor.getColumnIndexOrThrow("tag" + i));
                        if (!AppCommonUtil.isEmpty(tag)) {
                            tags.paths.add(tag);
                        }
                    }
                    list.add(0, tags);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
    }

    /**
     * Switches between the empty placeholder and the search bar depending on whether any tag
     * exists, and enables Edit only when there is one.
     */
    private void updateEmptyState() {
        if (this.tagList.size() < 1) {
            this.updateEditButton(false);
            this.emptyView.setVisibility(View.VISIBLE);
            this.searchBarContainer.setVisibility(View.GONE);
        } else {
            this.updateEditButton(true);
            this.emptyView.setVisibility(View.GONE);
            this.searchBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the no-match view whenever filteredTags is empty, whether from a search or because
     * there are no tags.
     */
    private void updateSearchEmpty() {
        if (this.filteredTags.size() > 0) {
            this.searchEmptyView.setVisibility(View.GONE);
        } else {
            this.searchEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads every tag name from Table_library_tags and puts the names into tagList in reverse row
     * order. tagList is cleared first, so the new groups hold no records until rebuildTagIndex
     * fills them. The three built-in names are set from resources afterwards.
     */
    private void loadTags() {
        List<TagGroup> loaded = new ArrayList<>();
        tagList.clear();
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("Table_library_tags", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    TagGroup tagGroup = new TagGroup();
                    tagGroup.name = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
                    cursor.getInt(cursor.getColumnIndexOrThrow("tag_enabled"));
                    loaded.add(tagGroup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        for (int i = loaded.size() - 1; i >= 0; --i) {
            tagList.add(loaded.get(i));
        }

        favorite_tag = FmResource.getStringWithPrefix("", R.string.hm_library_tag_favorites);
        work_tag = FmResource.getStringWithPrefix("", R.string.hm_library_tag_work);
        learning_tag = FmResource.getStringWithPrefix("", R.string.hm_library_tag_learning);
    }

    /**
     * Exact, case-sensitive match against tagList, and an empty name counts as absent. The tag's
     * own current name also matches, so the rename dialog refuses a name equal to the tag's
     * present one.
     */
    private boolean hasTag(String tagName) {
        if (AppCommonUtil.isEmpty(tagName)) {
            return false;
        }
        for (TagGroup tags : this.tagList) {
            if (tags.name.equals(tagName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds three bars before any view exists: the select-mode title bar, the file-list title bar
     * with back and add-file buttons, and the bottom bar with create, rename and delete.
     * initMainView calls this first because it adds these bars' content views to the inflated
     * layout. Item placement and background differ between large and small screens.
     */
    private void initEditToolbar() {
        editToolbar = new BaseBar2(AppManager.getInstance().getContext());
        selectAllButton = new ToolbarItem(AppManager.getInstance().getContext(), "");
        selectionTitle = new ToolbarItem(AppManager.getInstance().getContext(), "");
        doneButton = new ToolbarItem(AppManager.getInstance().getContext(), "");

        selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
        selectAllButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        selectAllButton.setItemStyle(R.attr.theme_color_primary);

        selectionTitle.setTypeface(Typeface.DEFAULT_BOLD);
        selectionTitle.setItemStyle(R.attr.theme_color_text_t4_text);
        if (ScreenUtils.isLargeScreen()) {
            selectionTitle.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large2_20)));
        } else {
            selectionTitle.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        }

        doneButton.setText(FmResource.getString(R.string.fx_string_done));
        doneButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        doneButton.setItemStyle(R.attr.theme_color_primary);

        // Large screens put the selection title at the left and both buttons at the right. Small
        // screens center the title between Select All and Done.
        if (ScreenUtils.isLargeScreen()) {
            editToolbar.addItemAt(this.selectAllButton, IUIBaseBar.ItemPosition.Position_RB);
            editToolbar.addItemAt(this.selectionTitle, IUIBaseBar.ItemPosition.Position_LT);
            editToolbar.addItemAt(this.doneButton, IUIBaseBar.ItemPosition.Position_RB);
            editToolbar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
            editToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
        } else {
            editToolbar.addItemAt(this.selectAllButton, IUIBaseBar.ItemPosition.Position_LT);
            editToolbar.addItemAt(this.selectionTitle, IUIBaseBar.ItemPosition.Position_CENTER);
            editToolbar.addItemAt(this.doneButton, IUIBaseBar.ItemPosition.Position_RB);
            editToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
        }

        editToolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        editToolbar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));

        // The adapter owns the selection, so toggling goes through it, and the title is then
        // recomputed from the adapter's new count.
        this.selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagsAdapter.toggleSelectAll();
                updateSelectionTitle(tagsAdapter.getSelectedTags().size());
            }
        });

        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = false;
                updateViewState();
            }
        });

        fileListToolbar = new ToolBar(AppManager.getInstance().getContext());
        if (ScreenUtils.isLargeScreen()) {
            fileListToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
            fileListToolbar.setShowSolidLine(false);
        } else {
            fileListToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
            fileListToolbar.setShowSolidLine(true);
        }

        this.backButton = new ToolbarItem(AppManager.getInstance().getContext());
        this.backButton.setId(R.id.files_title_back);
        this.backButton.setImageResource(R.drawable.nui_ic_title_back);
        this.backButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);

        this.folderTitle = new ToolbarItem(AppManager.getInstance().getContext(), "");
        this.folderTitle.setTypeface(Typeface.DEFAULT_BOLD);
        this.folderTitle.setItemStyle(R.attr.theme_color_text_t4_text);
        if (ScreenUtils.isLargeScreen()) {
            folderTitle.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large2_20)));
        } else {
            folderTitle.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        }

        this.addFileButton = new ToolbarItem(AppManager.getInstance().getContext());
        this.addFileButton.setImageResource(R.drawable.nui_tags_add_file);
        this.addFileButton.setId(R.id.id_tags_add_file);
        this.fileListToolbar.addItemAt(this.backButton, IUIBaseBar.ItemPosition.Position_LT);
        this.fileListToolbar.addItemAt(this.folderTitle, IUIBaseBar.ItemPosition.Position_CENTER);
        this.fileListToolbar.addItemAt(this.addFileButton, IUIBaseBar.ItemPosition.Position_RB);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFileList();
            }
        });

        this.addFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are ignored, so only one picker is created.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }

                // The picker refuses a file that already has five tags, offers only convertible
                // files, and accepts any folder. The chosen items reach the handler as code 6.
                filePickerDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 4, false, false, new FileSelectDialog.FileSelectListener() {
                    @Override
                    public boolean accept(FileListItem item) {
                        if (getTagCount(item.path) >= 5) {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showMessage(R.string.hm_library_file_tags_max);
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public boolean acceptPath(String filePath) {
                        if (FileUtils2.isFile2(filePath)) {
                            return ModuleRegistry.isConvertibleFile(filePath);
                        }
                        return true;
                    }

                    @Override
                    public void onFilesSelected(List<FileListItem> items) {
                        // For an empty or null selection nothing is posted and no progress dialog
                        // appears.
                        if (items == null || items.size() < 1) {
                            return;
                        }

                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = items;

                        showProgress();
                        handler.sendMessage(msg);
                    }
                });

                filePickerDialog.applyWindowFlags();
                filePickerDialog.show();
            }
        });

        this.bottomBar = new BottomBar(AppManager.getInstance().getContext());
        this.createButton = new ToolbarItem(AppManager.getInstance().getContext());
        this.createButton.setId(R.id.id_tags_create);
        this.createButton.setImageResource(R.drawable.nui_tags_create);

        this.renameButton = new ToolbarItem(AppManager.getInstance().getContext());
        this.renameButton.setId(R.id.id_tags_record_rename);
        this.renameButton.setImageResource(R.drawable.nui_ic_file_rename);

        this.deleteButton = new ToolbarItem(AppManager.getInstance().getContext());
        this.deleteButton.setId(R.id.id_tags_record_delete);
        this.deleteButton.setImageResource(R.drawable.nui_ic_file_delete);
        this.bottomBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ux_bottombar_button_space_pad));
        // Fills the bottom bar for the current editing flag. On the first build the flag is false,
        // so only the create button is added.
        updateToolbar();

        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateTagDialog(null);
            }
        });
        this.renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rename acts on the first selected tag. The button is enabled only when exactly
                // one tag is selected (see updateSelectionTitle).
                if (tagsAdapter.getSelectedTags().size() < 1) {
                    return;
                }

                final TagGroup tag = tagsAdapter.getSelectedTags().get(0);
                if (tag == null) {
                    return;
                }

                final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                // Names may not contain slash, backslash, colon, asterisk, question mark, angle
                // brackets, percent, apostrophe, pipe, double quote, newline or tab, and are
                // limited to 20 characters. Both create dialogs use the same rules.
                dialog.setForbiddenChars("[/\\\\:*?<>%'|\"\n\t]");
                dialog.setMaxLength(20);
                dialog.getPromptView().setVisibility(View.GONE);
                dialog.setTitle(FmResource.getString(R.string.fx_string_rename));
                dialog.getInputView().setText(tag.name);
                dialog.show();
                dialog.getInputView().setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(dialog.getInputView());
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final String newName = dialog.getInputView().getText().toString().trim();
                        if (hasTag(newName)) {
                            dialog.getInputView().setSelected(true);
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showText(FmResource.getString(R.string.hm_library_tag_input_exist));
                            return;
                        }

                        // The new name and the group travel as a raw two-item list, in the order
                        // that handler code 4 reads them.
                        final Message msg = new Message();
                        msg.what = 4;
                        msg.obj = new ArrayList();
                        ((List) msg.obj).add(newName);
                        ((List) msg.obj).add(tag);

                        showProgress();
                        handler.sendMessage(msg);
                        dialog.dismiss();
                    }
                });
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Delete asks for confirmation first. Code 5 then removes every selected tag from
                // all files and from the database.
                final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                dialog.setTitleRes(R.string.menu_more_confirm);
                dialog.getInputView().setVisibility(View.GONE);
                dialog.getPromptView().setVisibility(View.VISIBLE);
                dialog.getPromptView().setText(FmResource.getString(R.string.tag_delete_tips));
                dialog.setDangerStyle();
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final Message msg = new Message();
                        msg.what = 5;

                        showProgress();
                        handler.sendMessage(msg);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Seeds the editor. selectedTags gets the file's current tags in order, and usableTags gets
     * every other tag in tagList order. For example, a file tagged [work] with tags [study, work,
     * home] gives selected [work] and usable [study, home]. The empty-usable hint shows when
     * nothing is left to add.
     */
    private void refreshTagLists() {
        this.selectedTags.clear();
        this.usableTags.clear();

        for (String tag : editingFileTags.paths) {
            selectedTags.add(tag);
        }

        for (TagGroup tags : tagList) {
            if (!selectedTags.contains(tags.name)) {
                usableTags.add(tags.name);
            }
        }

        if (this.usableTags.size() == 0) {
            usableEmptyView.setVisibility(View.VISIBLE);
        } else {
            usableEmptyView.setVisibility(View.GONE);
        }

        this.selectedTagsAdapter.notifyDataSetChanged();
        this.usableTagsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh title bar, content view, bottom toolbar and pair of list adapters for the tag
     * editor. showTagEditDialog calls this on every open, so each dialog gets new views and
     * listeners bound to the shared selectedTags and usableTags lists. A tap in the selected list
     * moves that tag to usable, and a tap in the usable list moves it to selected.
     */
    private void initTagEditDialog() {
        this.tagEditTitleBar = new ToolBar(AppManager.getInstance().getContext());
        this.tagEditCancelButton = new ToolbarItem(AppManager.getInstance().getContext(), "");
        this.tagEditDoneButton = new ToolbarItem(AppManager.getInstance().getContext(), "");
        this.tagEditCancelButton.setText(FmResource.getString(com.zaltero.sdk.R.string.cancel));
        this.tagEditCancelButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        this.tagEditCancelButton.setItemStyle(R.attr.theme_color_primary);
        this.tagEditDoneButton.setText(FmResource.getString(R.string.fx_string_done));
        this.tagEditDoneButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        this.tagEditDoneButton.setItemStyle(R.attr.theme_color_primary);
        this.tagEditTitleBar.addItemAt(this.tagEditCancelButton, IUIBaseBar.ItemPosition.Position_LT);
        this.tagEditTitleBar.addItemAt(this.tagEditDoneButton, IUIBaseBar.ItemPosition.Position_RB);
        this.tagEditTitleBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        this.tagEditTitleBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        this.tagEditTitleBar.setTitle(FmResource.getString(R.string.fx_string_tags));

        this.tagEditView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_tag_edit, null);
        this.usableEmptyView = this.tagEditView.findViewById(R.id.tag_edit_usable_empty);
        this.tagEditToolbar = new BaseBar2(AppManager.getInstance().getContext());
        this.tagEditToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
        this.addTagButton = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_tags_create);
        this.tagEditToolbar.addItemAt(this.addTagButton, IUIBaseBar.ItemPosition.Position_CENTER);

        this.addTagButton.setId(R.id.id_tag_edit_add);

        this.selectedTagsAdapter = new TagListAdapter(true, this.selectedTags,
                new TagsAdapter.TagSelectionListener() {
                    @Override
                    public void onItemClick(int position) {
                        moveTagBetweenLists(1, selectedTags.get(position));
                    }

                    @Override
                    public void onTagClick(TagGroup tag) {
                    }

                    @Override
                    public void onSelectionChanged(boolean selected, int count) {
                    }
                });
        this.selectedTagsAdapter.setFilter("selectedTags");
        this.usableTagsAdapter = new TagListAdapter(false, this.usableTags,
                new TagsAdapter.TagSelectionListener() {
                    @Override
                    public void onItemClick(int position) {
                        moveTagBetweenLists(0, usableTags.get(position));
                    }

                    @Override
                    public void onTagClick(TagGroup tag) {
                    }

                    @Override
                    public void onSelectionChanged(boolean selected, int count) {
                    }
                });
        this.usableTagsAdapter.setFilter("usableTags");
        ListView selectedTagsList = (ListView) this.tagEditView.findViewById(R.id.tag_edit_selected_list);
        ListView usableTagsList = (ListView) this.tagEditView.findViewById(R.id.tag_edit_usable_list);
        selectedTagsList.setAdapter(this.selectedTagsAdapter);
        usableTagsList.setAdapter(this.usableTagsAdapter);

        this.tagEditCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancel discards the edits: nothing is saved, and a caller's callback receives
                // false.
                tagEditDialog.dismiss();
                if (resultCallback != null) {
                    resultCallback.onResult(false, null, null, null);
                    activity = null;
                }
            }
        });
        this.tagEditDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor closes first. The handler then applies the result, and with code 8 it
                // returns selectedTags to resultCallback or saves them to the record of
                // editingFileTags.
                tagEditDialog.dismiss();
                final Message msg = new Message();
                if (pendingFiles.size() > 0) {
                    msg.what = 10;
                } else {
                    msg.what = 8;
                }
                showProgress();
                handler.sendMessage(msg);
            }
        });
        this.addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                // A file holds at most five tags, so no new tag can be created from the editor
                // once five are selected.
                if (selectedTags.size() == 5) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showMessageForDuration(R.string.hm_library_file_tags_max, 0);
                    return;
                }

                showAddTagDialog();
            }
        });
        this.updateTheme();
    }

    /**
     * dstPos 0 moves tagName into selectedTags, and any other value moves it into usableTags; the
     * moved tag goes to the top of its new list. A move into selected is refused with a toast when
     * five tags are already there. For example, selected [a] and usable [b, c], moving b with
     * dstPos 0, gives selected [b, a] and usable [c]. A tag missing from the source list is simply
     * added, as happens for a name just created in showAddTagDialog.
     */
    private void moveTagBetweenLists(final int dstPos, final String tagName) {
        if (dstPos == 0) {
            // move from "usableTags" to "selectedTags"
            if (this.selectedTags.size() == 5) {
                AppManager.getInstance().getStatistics();
                ToastUtil.showMessageForDuration(R.string.hm_library_file_tags_max, 0);
                return;
            }
            this.selectedTags.add(0, tagName);
            if (this.usableTags.contains(tagName)) {
                this.usableTags.remove(tagName);
            }
        } else {
            // move from "selectedTags" to "usableTags"
            this.usableTags.add(0, tagName);
            if (this.selectedTags.contains(tagName)) {
                this.selectedTags.remove(tagName);
            }
        }

        this.selectedTagsAdapter.notifyDataSetChanged();
        this.usableTagsAdapter.notifyDataSetChanged();

        if (this.usableTags.size() == 0) {
            this.usableEmptyView.setVisibility(View.VISIBLE);
        } else {
            this.usableEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter for a tag's file list over fileList. Instead of reporting a selection,
     * isItemSelected handles the item at the given index: it unzips it, opens it or browses into
     * it, and returns true.
     */
    private void initFileList() {
        recordEmptyView = mainView.findViewById(R.id.tags_record_empty);
        this.fileListAdapter = new FmRecyclerFileListAdapter(new FileListCallback() {
            @Override
            public boolean isItemSelected(int i) {
                String itemPath = fileList.get(i).path;
                if (FileUtils2.isFile2(itemPath)) {
                    if (FileUtils2.getExtension(itemPath).equalsIgnoreCase("zip")) {
                        // A .zip is extracted into a folder that getUniqueFolderName derives from
                        // the path without its four-character extension, e.g. from "/d/pack" for
                        // "/d/pack.zip". Listeners are then notified with the archive path.
                        String unzipFolder = FileUtils2.getUniqueFolderName(itemPath.substring(0, itemPath.length() - 4));
                        try {
                            FileUtils2.unzipFile(new File(itemPath), unzipFolder);
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showText(String.format(FmResource.getString(R.string.nui_unzip_result_toast), unzipFolder));
                            AppManager.getInstance().getEventManager().dispatchContentRemoved(itemPath);
                        } catch (Exception e) {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showText(FmResource.getString(R.string.nui_failed_unzip));
                            e.printStackTrace();
                        }
                    } else {
                        AppManager.getInstance().getReadManager().openDocument(itemPath);
                    }
                } else {
                    // A folder first leaves the tag page's file list, then opens in the LocalFile
                    // module when that module is registered.
                    exitFileList();
                    // open directory
                    AppModule module = AppManager.getInstance().findModule("LocalFile");
                    if (null != module) {
                        ((LocalFileModule) module).openFolder(itemPath);
                    }
                }

                return true;
            }

            @Override
            public int getSelectedCount() {
                if (ScreenUtils.isLargeScreen()) {
                    return 3;
                } else {
                    return 1;
                }
            }

            @Override
            public List<FileListItem> getDataSource() {
                return fileList;
            }

            @Override
            public void refreshItem(String s) {
            }

            @Override
            public boolean isSelectMode() {
                return false;
            }

            @Override
            public int getIconResource(String s) {
                return 0;
            }

            @Override
            public boolean onItemCheckChanged(boolean b, int i, FileListItem fileListItem) {
                return false;
            }

            @Override
            public View getItemView(int i) {
                return null;
            }

            @Override
            public boolean isListEmpty() {
                return false;
            }
        });
    }

    /**
     * Builds the tag page. initEditToolbar runs first because its bars are added to containers in
     * the inflated layout. The page starts with the tag adapter over filteredTags; tapping a tag
     * swaps the same RecyclerView to fileListAdapter and the title bars to the file-list bar, and
     * exitFileList swaps them back. initFileList reads recordEmptyView from mainView, so it runs
     * after the inflate.
     */
    private void initMainView() {
        initEditToolbar();
        if (ScreenUtils.isLargeScreen()) {
            mainView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_tag_detail_pad, null);
        } else {
            mainView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_tag_detail, null);
        }
        this.titleBar = mainView.findViewById(R.id.tags_title_bar);
        this.emptyView = mainView.findViewById(R.id.tags_empty);
        this.searchEmptyView = mainView.findViewById(R.id.tags_search_empty);
        this.editTitleBarContainer = (ViewGroup) mainView.findViewById(R.id.tags_edit_title_bar);
        this.editTitleBarContainer.addView(this.editToolbar.getContentView());

        this.fileListTitleBarContainer = (ViewGroup) mainView.findViewById(R.id.tags_filelist_title_bar);
        this.fileListTitleBarContainer.addView(this.fileListToolbar.getContentView());

        this.tagsRecyclerView = (RecyclerView) mainView.findViewById(R.id.tags_list);
        FmLinearLayoutManager layoutManager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        tagsRecyclerView.setLayoutManager(layoutManager);

        this.backIcon = (ImageView) mainView.findViewById(R.id.tags_title_back);
        this.editTitleText = (UIThemeTextView) mainView.findViewById(R.id.tag_title_edit);
        this.searchBarContainer = (ViewGroup) mainView.findViewById(R.id.tags_search_bar);

        this.bottomBarContainer = (ViewGroup) mainView.findViewById(R.id.tags_bottombar);
        this.bottomBarContainer.addView(this.bottomBar.getContentView());
        this.editing = false;

        this.editTitleText.setThemeTextColorAttr(R.attr.theme_color_primary);

        this.editTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = true;
                updateViewState();
            }
        });

        // While search is open, Edit and create are disabled. Closing the search clears
        // currentFilter so that late results are dropped, and shows all tags again.
        searchBarHelper = new TagSearchView(new TagSearchView.SearchListener() {
            @Override
            public void onSearchVisibilityChanged(boolean isShow) {
                updateEditButton(!isShow);
                createButton.setEnabled(!isShow);

                if (!isShow) {
                    currentFilter = null;
                    filteredTags.clear();
                    filteredTags.addAll(tagList);
                    tagsAdapter.notifyDataSetChanged();
                    updateSearchEmpty();
                }
            }

            @Override
            public void onSearchTextChanged(String query) {
                // An empty query shows all tags at once without starting a task. Any other query
                // starts a new FilterTask, which replaces currentFilter so the previous task stops
                // posting at its next check.
                if (AppCommonUtil.isEmpty(query)) {
                    filteredTags.clear();
                    filteredTags.addAll(tagList);
                    tagsAdapter.notifyDataSetChanged();
                    updateSearchEmpty();
                } else {
                    currentFilter = new FilterTask(query);
                    executor.submit(currentFilter);
                }
            }
        });

        searchBarContainer.addView(searchBarHelper.getRootView());

        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModule();
            }
        });

        // The adapter is built on filteredTags itself, so the list is filled here and afterwards
        // only changed in place.
        filteredTags.clear();
        filteredTags.addAll(tagList);
        this.tagsAdapter = new TagsAdapter(this.filteredTags, new TagsAdapter.TagSelectionListener() {
            @Override
            public void onTagClick(final TagGroup tagGroup) {
                searchBarHelper.clearSearch();
                updateEditButton(true);

                currentTag = tagGroup;
                loadTagFiles(currentTag);
                folderTitle.setText(currentTag.name);
                recordEmptyView.setVisibility(fileList.size() > 0 ? View.GONE : View.VISIBLE);
                searchBarContainer.setVisibility(View.GONE);

                bottomBar.setBarVisible(false);
                titleBar.setVisibility(View.GONE);
                editTitleBarContainer.setVisibility(View.GONE);
                fileListTitleBarContainer.setVisibility(View.VISIBLE);

                tagsRecyclerView.setAdapter(fileListAdapter);
                fileListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectionChanged(boolean selected, int count) {
                updateSelectionTitle(tagsAdapter.getSelectedTags().size());
            }

            @Override
            public void onItemClick(int position) {
            }
        });

        // The selection title and the empty state need the adapter and the views found above, so
        // they are set up after setAdapter.
        tagsRecyclerView.setAdapter(this.tagsAdapter);
        updateSelectionTitle(this.tagsAdapter.getSelectedTags().size());
        updateEmptyState();

        initFileList();
        initTagEditDialog();
        updateTheme();
    }

    /**
     * Creates a tag and puts it first on a file's record, making the record if the path has none.
     * The record is saved, the tag is inserted into Table_library_tags, and a new group holding
     * just this record goes first in both tag lists. A new group is made every time, so the name
     * must not already be in tagList; the create dialog checks this with hasTag.
     */
    private void addTagToFile(final String tag, final String path) {
        Tag tags = findFileTags(path);
        if (tags == null) {
            tags = new Tag();
            tags.name = path;
            fileTagsList.add(tags);
        }
        tags.paths.add(0, tag);
        this.saveFileToDb(tags);
        this.insertTagIfAbsent(tag);
        TagGroup tagGroup = new TagGroup();
        tagGroup.name = tag;
        tagGroup.tags.add(tags);
        this.tagList.add(0, tagGroup);
        this.filteredTags.add(0, tagGroup);
        this.tagsAdapter.notifyDataSetChanged();
        updateEmptyState();
        AppManager.getInstance().getEventManager().dispatchContentRemoved(path);
    }

    /**
     * Groups drop the record by identity. This works because the groups and fileTagsList share the
     * same Tag objects.
     */
    private void removeFileRecord(String path) {
        Tag tags = findFileTags(path);
        if (tags == null) {
            return;
        }

        for (TagGroup tag : this.tagList) {
            if (tag.tags.contains(tags)) {
                tag.tags.remove(tags);
            }
        }

        deleteFileFromDb(tags.name);
        this.fileTagsList.remove(tags);
    }

    /**
     * Writes the editor's selectedTags to the record of editingFileTags.name and brings the groups
     * in line. oldTags holds the tags from before the change. Groups that had the file but are no
     * longer selected drop it, and selected groups that lacked it gain it at the front. For
     * example, with old [a, b] and selected [b, c], group a loses the record, b keeps it, and c
     * (created if new) gains it.
     */
    private void saveTagSelection() {
        Tag tags = findFileTags(editingFileTags.name);
        if (tags == null && selectedTags.size() == 0) {
            // file has no tag and no tag selected.
            return;
        }

        // oldTags stays empty for a new record, so in this branch the groups can only gain it.
        List<String> oldTags = new ArrayList<>();
        if (tags == null) {
            tags = new Tag();
            tags.name = editingFileTags.name;
            tags.paths.addAll(selectedTags);

            // Each new tag name gets a row and an empty group first, so that the loop below can
            // add the record to it.
            for (String tag : selectedTags) {
                if (!containsTag(tag)) {
                    insertTagIfAbsent(tag);

                    TagGroup tagGroup = new TagGroup();
                    tagGroup.name = tag;
                    this.tagList.add(0, tagGroup);
                    this.filteredTags.add(0, tagGroup);
                    this.tagsAdapter.notifyDataSetChanged();
                }
            }

            for (TagGroup tag : tagList) {
                if (oldTags.contains(tag.name)) {
                    if (!tags.paths.contains(tag.name)) {
                        tag.tags.remove(tags);
                    }

                } else if (tags.paths.contains(tag.name)) {
                    tag.tags.add(0, tags);
                }

            }

            saveFileToDb(tags);
            fileTagsList.add(tags);
        } else {
            oldTags.addAll(tags.paths);

            // With nothing selected, the row and the record are removed. Clearing paths makes
            // every old group drop the record in the loop below.
            if (selectedTags.size() == 0) {
                deleteFileFromDb(tags.name);
                fileTagsList.remove(tags);
                tags.paths.clear();
            } else {
                tags.paths.clear();
                tags.paths.addAll(selectedTags);
                this.updateFileTagsInDb(tags);
            }

            for (String tag : selectedTags) {
                if (!containsTag(tag)) {
                    insertTagIfAbsent(tag);

                    TagGroup tagGroup = new TagGroup();
                    tagGroup.name = tag;
                    this.tagList.add(0, tagGroup);
                    this.filteredTags.add(0, tagGroup);
                    this.tagsAdapter.notifyDataSetChanged();
                }
            }

            for (TagGroup tag : tagList) {
                if (oldTags.contains(tag.name)) {
                    if (!tags.paths.contains(tag.name)) {
                        tag.tags.remove(tags);
                    }
                } else if (tags.paths.contains(tag.name)) {
                    tag.tags.add(0, tags);
                }
            }
        }

        updateEmptyState();
        updateEditButton(this.tagList.size() > 0);

        fileListAdapter.notifyDataSetChanged();
        AppManager.getInstance().getEventManager().dispatchContentRemoved(tags.name);
    }

    /**
     * Takes currentTag off one file shown in that tag's file list. The record leaves currentTag's
     * group and loses the tag name. A record left with no tags is deleted from the database and
     * from fileTagsList; otherwise its row is rewritten. fileList is then rebuilt so the file
     * disappears from view.
     */
    private void removeTagFromFile(final String path) {
        Tag tags = findFileTags(path);

        this.currentTag.tags.remove(tags);
        // Only the first matching name is removed. The break ends the for-each right after the
        // list changes.
        for (String tag : tags.paths) {
            if (this.currentTag.name.equals(tag)) {
                tags.paths.remove(tag);
                break;
            }
        }

        if (tags.paths.size() > 0) {
            this.updateFileTagsInDb(tags);
        } else {
            deleteFileFromDb(tags.name);
            this.fileTagsList.remove(tags);
        }

        loadTagFiles(this.currentTag);
        this.fileListAdapter.notifyDataSetChanged();
        recordEmptyView.setVisibility(this.fileList.size() > 0 ? View.GONE : View.VISIBLE);
        this.tagsAdapter.notifyDataSetChanged();
        AppManager.getInstance().getEventManager().dispatchContentRemoved(path);
    }

    /**
     * Creates a tag with no files: the name is stored if absent, and a new group goes first in
     * tagList and filteredTags. Empty names are ignored. Duplicate names are refused earlier, by
     * hasTag in the dialogs.
     */
    private void addTag(final String tag) {
        if (AppCommonUtil.isEmpty(tag)) {
            return;
        }
        this.insertTagIfAbsent(tag);
        TagGroup tagGroup = new TagGroup();
        tagGroup.name = tag;
        this.tagList.add(0, tagGroup);
        this.filteredTags.add(0, tagGroup);
        updateEmptyState();
        updateEditButton(this.tagList.size() > 0);
        this.tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes every selected tag, last first. Each file in the group loses that tag name. A file
     * left with no tags loses its row and record, the other files have their rows rewritten, and
     * listeners are notified for each file. The tag's own row and group go last. Select mode ends
     * when no tags remain.
     */
    private void deleteSelectedTags() {
        for (int i = this.tagsAdapter.getSelectedTags().size() - 1; i >= 0; --i) {
            TagGroup tag = this.tagsAdapter.getSelectedTags().get(i);
            for (Tag tags : tag.tags) {
                if (tags.paths.contains(tag.name)) {
                    tags.paths.remove(tag.name);
                    if (tags.paths.size() < 1) {
                        this.deleteFileFromDb(tags.name);
                        this.fileTagsList.remove(tags);
                    } else {
                        updateFileTagsInDb(tags);
                    }
                    AppManager.getInstance().getEventManager().dispatchContentRemoved(tags.name);
                }
            }
            this.deleteTagFromDb(tag.name);
            this.tagList.remove(tag);
            this.filteredTags.remove(tag);
        }

        this.tagsAdapter.notifyDataSetChanged();
        if (this.tagList.size() == 0) {
            this.editing = false;
        }
        this.updateViewState();
        updateEmptyState();
        updateEditButton(this.tagList.size() > 0);
    }

    /**
     * Renames a tag. The old row is deleted and the new name inserted. The group is replaced by a
     * new TagGroup that shares the same records list and moves to the front, and filteredTags is
     * reset to the whole tagList. In each record the matching name is replaced at its position, so
     * column order is kept, e.g. [x, old, y] becomes [x, new, y], and the row is rewritten. A null
     * group or empty name does nothing.
     */
    private void renameTag(final TagGroup oldTag, final String newName) {
        if (oldTag == null) {
            return;
        }

        if (AppCommonUtil.isEmpty(newName)) {
            return;
        }

        final String oldTagName = oldTag.name;
        deleteTagFromDb(oldTagName);

        oldTag.name = newName;
        this.insertTagIfAbsent(newName);

        TagGroup newTag = new TagGroup(oldTag.name, oldTag.tags);
        this.tagList.remove(oldTag);
        this.tagList.add(0, newTag);

        filteredTags.clear();
        filteredTags.addAll(this.tagList);

        for (Tag tags : newTag.tags) {
            final List<String> tagPaths = tags.paths;
            for (int i = 0; i < tagPaths.size(); ++i) {
                if (tagPaths.get(i).equals(oldTagName)) {
                    tagPaths.set(i, newName);
                    updateFileTagsInDb(tags);
                    AppManager.getInstance().getEventManager().dispatchContentRemoved(tags.name);
                    break;
                }
            }
        }

        this.tagsAdapter.notifyDataSetChanged();
        updateViewState();
    }

    /**
     * Adds or removes the Tags item in group 1001 of menu presenter 3 for the open document.
     * Tapping the item closes the more menu and opens the tag editor on the current file, starting
     * from its record or, when it has none, from an empty tag set.
     */
    private void updateMoreMenu() {
        IMenuPresenter menuPresenter = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuViewManager().getMenuPresenter(3);
        if (menuPresenter == null) {
            return;
        }

        IMenuView menu = menuPresenter.getMenuView();
        final String curPath = AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath();
        // Documents under cloud, cache or temp paths get no tag item in the more menu. The item is
        // created when missing and reused while it stays in the menu.
        if (CloudTaskPanel.isCloudSubFolder(curPath)
                || curPath.startsWith(StoragePaths.getCachePath())
                || curPath.startsWith(StoragePaths.getCachePath())) {
            if (this.moreMenuItem != null) {
                menu.getGroup(1001).removeItem(this.moreMenuItem);
                this.moreMenuItem = null;
            }
            return;
        }

        if (this.moreMenuItem == null) {
            this.moreMenuItem = menu.getGroup(1001).addItemAt(5, R.drawable.nui_more_tag_item, FmResource.getString(R.string.fx_string_tags));
            this.moreMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                @Override
                public void onClick(final IMenuItem item) {
                    StatisticFacade.logButtonClick("Reading_More_Tags");
                    final MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager()
                            .getUIExtensionsManager().getModuleByName("More Menu Module");
                    if (moreMenuModule != null) {
                        final MoreMenuView moreMenuView = moreMenuModule.getView();
                        if (moreMenuView != null) {
                            moreMenuView.hide();
                        }
                    }

                    Tag tags = findFileTags(AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath());
                    if (tags != null) {
                        editingFileTags = new Tag(tags);
                    } else {
                        editingFileTags = new Tag();// add tags
                        editingFileTags.name = AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath();
                    }

                    // resultCallback is cleared so that Done saves to the file's record instead of
                    // answering an earlier SaveTagsItem caller.
                    resultCallback = null;
                    showTagEditDialog();
                }
            });
        }
    }

    /**
     * Asks for a new tag name. If the name is free, it sends code 3 to create a tag with no files
     * or, when filePath is given, code 7 with [name, filePath] to create it on that file. A taken
     * name keeps the dialog open and shows a toast.
     */
    private void showCreateTagDialog(final String filePath) {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setForbiddenChars("[/\\\\:*?<>%'|\"\n\t]");
        dialog.setMaxLength(20);
        dialog.getPromptView().setVisibility(View.GONE);
        dialog.setTitle(FmResource.getString(R.string.nui_tag_create));
        dialog.show();
        KeyboardUtils.showKeyboard(dialog.getInputView());

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String name = dialog.getInputView().getText().toString().trim();
                if (hasTag(name)) {
                    dialog.getInputView().setSelected(true);
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showText(FmResource.getString(R.string.hm_library_tag_input_exist));
                    return;
                }

                final Message msg = new Message();
                if (AppCommonUtil.isEmpty(filePath)) {
                    msg.what = 3;
                    msg.obj = name;
                } else {
                    msg.what = 7;
                    List<String> target = new ArrayList<>();
                    target.add(name);
                    target.add(filePath);
                    msg.obj = target;
                }

                showProgress();
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates a tag from inside the tag editor. On OK the name is added to tagList right away and
     * moved into the editor's selected list, without going through the handler or a progress
     * dialog. The dialog opens on the SaveTagsItem caller's activity when one is set.
     */
    private void showAddTagDialog() {
        Activity target = activity;
        if (target == null) {
            target = AppManager.getInstance().getActivity();
        }

        final ConfirmDialog dialog = new ConfirmDialog(target);
        dialog.setForbiddenChars("[/\\\\:*?<>%'|\"\n\t]");
        dialog.setMaxLength(20);
        dialog.getPromptView().setVisibility(View.GONE);
        dialog.setTitle(FmResource.getString(R.string.nui_tag_create));
        // the name goes straight into the file's selected tags: OK waits for a name typed in
        dialog.getOkButton().setEnabled(false);
        dialog.show();
        KeyboardUtils.showKeyboard(dialog.getInputView());

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String name = dialog.getInputView().getText().toString().trim();
                if (hasTag(name)) {
                    dialog.getInputView().setSelected(true);
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showText(FmResource.getString(R.string.hm_library_tag_input_exist));
                    return;
                }

                dialog.dismiss();
                addTag(name);
                moveTagBetweenLists(0, name);
            }
        });
    }

    /**
     * Opens the tag editor on editingFileTags: the editor views are rebuilt, the two lists seeded,
     * and a ButtonDialog assembled from the title bar, content and bottom toolbar. editingFileTags
     * and resultCallback must be set before the call. A touch outside the dialog does not close
     * it.
     */
    private void showTagEditDialog() {
        initTagEditDialog();
        this.refreshTagLists();
        Activity target = activity;
        if (target == null) {
            target = AppManager.getInstance().getActivity();
        }

        this.tagEditDialog = new ButtonDialog(target);
        this.tagEditDialog.setTitleView(this.tagEditTitleBar.getContentView());
        this.tagEditDialog.applyWindowFlags();
        this.tagEditDialog.setContentView(this.tagEditView);
        this.tagEditDialog.setCustomButtons(this.tagEditToolbar.getContentView());
        this.tagEditDialog.setCanceledOnTouchOutside(false);
        this.tagEditDialog.show();
    }

    /**
     * Rewrites the row with the given path. Tag names fill tag1 onward in list order and the
     * remaining columns are set blank, so removed tags do not linger. For example, [work, home]
     * gives tag1 work, tag2 home, and tag3 to tag5 blank.
     */
    public void updateFileTagsInDb(Tag tags) {
        ContentValues values = new ContentValues();
        values.put("path", tags.name);
        int i = 1;
        for (String tag : tags.paths) {
            values.put("tag" + i, tag);
            ++i;
        }

        if (i <= 5) {
            for (; i <= 5; ++i) {
                values.put("tag" + i, "");
            }
        }

        final String table = "Table_library_files";
        final String selection = "path=?";
        final String[] selectionArgs = {tags.name};
        AppManager.getInstance().getModuleConfig().update(table, values, selection, selectionArgs);
    }

    /**
     * Removes the tag's row by name. Callers change the affected file rows themselves.
     */
    public void deleteTagFromDb(final String tag) {
        AppManager.getInstance().getModuleConfig().delete("Table_library_tags", "tag", new String[]{tag});
    }

    /**
     * Looks the name up first, so calling this for a name that already has a row adds nothing.
     */
    public void insertTagIfAbsent(final String tag) {
        final boolean has = AppManager.getInstance().getModuleConfig().exists("Table_library_tags", "tag", new String[]{tag});
        if (!has) {
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            AppManager.getInstance().getModuleConfig().insert("Table_library_tags", values);
        }
    }

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the bottom bar from scratch: rename and delete in select mode, create otherwise. It
     * also makes the bar visible again after a tag's file list has hidden it.
     */
    void updateToolbar() {
        this.bottomBar.removeAllItems();
        this.bottomBar.setBarVisible(true);
        if (this.editing) {
            this.bottomBar.addItemAt(this.renameButton, IUIBaseBar.ItemPosition.Position_CENTER);
            this.bottomBar.addItemAt(this.deleteButton, IUIBaseBar.ItemPosition.Position_CENTER);
        } else {
            this.bottomBar.addItemAt(this.createButton, IUIBaseBar.ItemPosition.Position_CENTER);
        }
    }

    /**
     * Reads from memory only, and a file with no record counts as having 0 tags.
     */
    public int getTagCount(final String filePath) {
        for (Tag tag : fileTagsList) {
            if (tag.name.equals(filePath)) {
                return tag.paths.size();
            }
        }
        return 0;
    }

    /**
     * Returns the file's tag names joined as in joinTags, or an empty result when the file has no
     * record.
     */
    public String getTagsOfFile(final String filePath) {
        for (Tag tag : fileTagsList) {
            if (tag.name.equals(filePath)) {
                return joinTags(tag.paths);
            }
        }
        return "";
    }

    public boolean hasFileRecord(final String filePath) {
        for (Tag tag : fileTagsList) {
            if (tag.name.equals(filePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds currentTag to each picked file, creating records as needed, and skips files that
     * already carry it. The tag name goes first in the record, the record goes first in the group,
     * and the row is saved. fileList is rebuilt afterwards so that the new files appear.
     */
    void applyTagsToFiles(List<FileListItem> selectedItems) {
        for (FileListItem fileListItem : selectedItems) {
            Tag tags = findFileTags(fileListItem.path);
            if (tags == null) {
                tags = new Tag();
                fileTagsList.add(tags);
                tags.name = fileListItem.path;
            }
            if (tags.paths.contains(currentTag.name)) {
                continue;
            }
            tags.paths.add(0, currentTag.name);
            currentTag.tags.add(0, tags);
            saveFileToDb(tags);
            AppManager.getInstance().getEventManager().dispatchContentRemoved(tags.name);
        }
        loadTagFiles(currentTag);
        fileListAdapter.notifyDataSetChanged();
        recordEmptyView.setVisibility(fileList.size() > 0 ? View.GONE : View.VISIBLE);
        this.tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Registers two file actions with the UI layout. Tags opens the tag editor on the file in
     * tabInfo.text. Delete, after a confirmation, removes that file from currentTag through code
     * 9.
     */
    void registerMenuItems() {
        tagsMenuItem = new TabItem.DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_tags);
            }

            @Override
            public boolean onTabClick(final TabItem.TabInfo tabInfo) {
                final Tag tags = findFileTags(tabInfo.text);
                if (tags != null) {
                    editingFileTags = new Tag(tags);
                } else {
                    editingFileTags = new Tag();// add tags
                    editingFileTags.name = tabInfo.text;
                }

                resultCallback = null;
                showTagEditDialog();
                StatisticFacade.logButtonClick("DocMgr_DocOp_Tags");
                return true;
            }

            @Override
            public boolean onTabLongClick(final TabItem.TabInfo tabInfo) {
                // Long click returns true only for a path that is not under a cloud folder or the
                // cache and whose item type is not 5 or 6. Even then it needs tab 1 to be on sub
                // tab 0 or 1, or tab 2 to be current with an item type other than 15. Every other
                // case returns false.
                if (!CloudTaskPanel.isCloudSubFolder(tabInfo.text)) {
                    int itemType = tabInfo.listHolder.itemType;
                    if (itemType != 5 && itemType != 6
                            && !tabInfo.text.startsWith(StoragePaths.getCachePath())
                            && !tabInfo.text.startsWith(StoragePaths.getCachePath())) {
                        final TabView view = AppManager.getInstance().getUiLayout().getTabView(1);
                        if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1
                                && (view.getCurrentTabId() == 0 || view.getCurrentTabId() == 1)) {
                            return true;
                        }

                        if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2
                                && tabInfo.listHolder.itemType != 15) {
                            return true;
                        }
                    }
                }

                return false;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_tag_fileoption;
            }

            @Override
            public int getTag() {
                return 8;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        deleteMenuItem = new TabItem.DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_delete);
            }

            @Override
            public boolean onTabClick(final TabItem.TabInfo tabInfo) {
                // The message is built before the dialog and sent only on OK, with the path
                // captured from tabInfo at this point.
                final Message msg = new Message();
                msg.what = 9;
                msg.obj = tabInfo.text;

                final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                dialog.setTitleRes(R.string.fx_string_delete);
                dialog.setDangerStyle();
                dialog.getInputView().setVisibility(View.GONE);
                dialog.getPromptView().setVisibility(View.VISIBLE);
                if (FileUtils2.isFile2(tabInfo.text)) {
                    dialog.getPromptView().setText(FmResource.getString(R.string.delete_file_from_tags));
                } else {
                    dialog.getPromptView().setText(FmResource.getString(R.string.delete_folder_from_tags));
                }

                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showProgress();
                        handler.sendMessage(msg);
                    }
                });
                dialog.show();
                return true;
            }

            @Override
            public boolean onTabLongClick(TabItem.TabInfo tabInfo) {
                // True only for items of type 15, the type that loadTagFiles gives to a tag's
                // files.
                return tabInfo.listHolder.itemType == 15;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_delete;
            }

            @Override
            public int getTag() {
                return 13;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        AppManager.getInstance().getUiLayout().addTabItem(tagsMenuItem);
        AppManager.getInstance().getUiLayout().addTabItem(deleteMenuItem);
    }

    /**
     * Registers two actions that other modules can run, and both return 0. SaveTagsItem opens the
     * editor with the tag list in param 0 and the host activity in param 1, and keeps the caller's
     * callback, so Done answers with the chosen tags and saves nothing; the edited Tag has an
     * empty path. SaveTagsDone stores the tags in param 1 on the path in param 0 and reports
     * success to the callback.
     */
    @Override
    public void initialize() {
        AppManager.getInstance().getResourceManager().registerAction("SaveTagsItem", new ActionHandler() {
            @Override
            public int execute(final FmParams param, final ResultCallback<FmParams, Void, Void> resultCallback) {
                TagsModule.this.resultCallback = resultCallback;
                editingFileTags = new Tag();
                editingFileTags.name = "";
                editingFileTags.paths.addAll((List) param.getValue(0));
                activity = (Activity) param.getValue(1);
                showTagEditDialog();
                return 0;
            }
        });

        AppManager.getInstance().getResourceManager().registerAction("SaveTagsDone", new ActionHandler() {
            @Override
            public int execute(final FmParams param, final ResultCallback<FmParams, Void, Void> resultCallback) {
                final Tag tag = new Tag();
                tag.name = (String) param.getValue(0);
                tag.paths.addAll((List) param.getValue(1));
                saveFileTags(tag, resultCallback);
                return 0;
            }
        });
    }

    /**
     * Replaces any open progress dialog with a new one that cannot be cancelled, shown on the
     * SaveTagsItem caller's activity when set. Handler cases 3 to 9 dismiss it.
     */
    void showProgress() {
        dismissProgress();
        Activity target = activity;
        if (target == null) {
            target = AppManager.getInstance().getActivity();
        }

        progressDialog = DialogFactory.createProgressDialog(target);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
        progressDialog.show();
    }

    /**
     * Starts the module in a fixed order: the search executor, the Tags entry in tab 2, then
     * tables, the StarredTable move, file records, tag names and the group index, so that groups
     * are built from complete data. Listeners are added before the views are built, and
     * registerMenuItems runs last.
     */
    @Override
    public boolean loadModule() {
        executor = Executors.newSingleThreadExecutor();
        // entry to tags
        final ImageView iconView = new ImageView(AppManager.getInstance().getContext());
        iconView.setImageResource(R.drawable.nui_ic_tag);
        tagsEntry = new MenuItemWithHeight(AppManager.getInstance().getContext(), 4, FmResource.getString(R.string.nui_tag_list),
                iconView.getDrawable(), uiListener);
        tagsEntry.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
        tagsEntry.setSubtitle(FmResource.getString(R.string.fx_string_tags));

        final ImageView rightView = new ImageView(AppManager.getInstance().getContext());
        rightView.setImageResource(R.drawable.nui_ic_nextlevel);
        tagsEntry.setThirdView(rightView);
        ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).onActionItemClick(tagsEntry);

        // Load data
        createLibraryTables();
        loadStarredFiles();
        loadFileTagRecords(fileTagsList);
        loadTags();
        rebuildTagIndex();

        AppManager.getInstance().getEventManager().addContentListener(this.fileEventListener);
        AppManager.getInstance().getEventManager().addDocListener(this.docListener);
        AppManager.getInstance().getEventManager().addActivityListener(this.keyListener);

        initMainView();
        registerMenuItems();
        return true;
    }

    /**
     * Chooses the empty-state images by background, using the _dark images when the background is
     * white, and by whether the primary color equals the orange color resource. Views that are not
     * built yet are skipped. It also refreshes the Edit button and any existing file picker.
     */
    @Override
    public void updateTheme() {
        updateEditButton(this.tagList.size() > 0);
        if (null != recordEmptyView) {
            if (ThemeUtil2.isWhiteBackground()) {
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)) {
                    ((ImageView) recordEmptyView.findViewById(R.id.tas_record_empty_iv)).setImageResource(R.drawable.nui_tags_empty_orange_dark);
                } else {
                    ((ImageView) recordEmptyView.findViewById(R.id.tas_record_empty_iv)).setImageResource(R.drawable.nui_tags_empty_purple_dark);
                }
            } else {
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)) {
                    ((ImageView) recordEmptyView.findViewById(R.id.tas_record_empty_iv)).setImageResource(R.drawable.nui_tags_empty_orange);
                } else {
                    ((ImageView) recordEmptyView.findViewById(R.id.tas_record_empty_iv)).setImageResource(R.drawable.nui_tags_empty_purple);
                }
            }
        }
        if (null != emptyView) {
            if (ThemeUtil2.isWhiteBackground()) {
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)) {
                    ((ImageView) emptyView.findViewById(R.id.tas_empty_iv)).setImageResource(R.drawable.tas_list_empty_orange_dark);
                } else {
                    ((ImageView) emptyView.findViewById(R.id.tas_empty_iv)).setImageResource(R.drawable.tas_list_empty_purple_dark);
                }
            } else {
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)) {
                    ((ImageView) emptyView.findViewById(R.id.tas_empty_iv)).setImageResource(R.drawable.tas_list_empty_orange);
                } else {
                    ((ImageView) emptyView.findViewById(R.id.tas_empty_iv)).setImageResource(R.drawable.tas_list_empty_purple);
                }
            }
        }

        if (null != searchEmptyView) {
            if (ThemeUtil2.isWhiteBackground()) {
                ((ImageView) searchEmptyView.findViewById(R.id.tas_search_empty_iv)).setImageResource(R.drawable.nui_tags_search_nomatch_dark);
            } else {
                ((ImageView) searchEmptyView.findViewById(R.id.tas_search_empty_iv)).setImageResource(R.drawable.nui_tags_search_nomatch);
            }
        }

        if (filePickerDialog != null) {
            filePickerDialog.refresh();
        }
    }

    /**
     * Deletes the file's row by path. The caller handles the in-memory record.
     */
    public void deleteFileFromDb(final String path) {
        AppManager.getInstance().getModuleConfig().delete("Table_library_files", "path", new String[]{path});
    }

    /**
     * Inserts a row for a path that has none, padding unused tag columns blank as
     * updateFileTagsInDb does; otherwise it rewrites the existing row.
     */
    public void saveFileToDb(final Tag tags) {
        final boolean has = AppManager.getInstance().getModuleConfig().exists("Table_library_files", "path", new String[]{tags.name});
        if (!has) {
            ContentValues values = new ContentValues();
            values.put("path", tags.name);
            int i = 1;
            for (String tag : tags.paths) {
                values.put("tag" + i, tag);
                ++i;
            }

            if (i <= 5) {
                for (; i <= 5; ++i) {
                    values.put("tag" + i, "");
                }
            }
            AppManager.getInstance().getModuleConfig().insert("Table_library_files", values);

        } else {
            updateFileTagsInDb(tags);
        }
    }

    @Override
    public String getName() {
        return "TagsModule";
    }

    /**
     * Runs on the single-thread executor and matches tags by case-insensitive substring; the
     * handler puts the matches into filteredTags. For example, "Wo" matches "work" and "Homework".
     * Once replaced as currentFilter, it stops posting messages.
     */
    class FilterTask implements Runnable {
        /**
         * Number of tags scanned since the last partial post; it is reset at each post.
         */
        int count = 0;
        String query;
        // copied on the main thread when the task is created
        List<TagGroup> source;

        public FilterTask(String query) {
            this.query = query;
            this.source = new ArrayList<>(tagList);
        }

        @Override
        public void run() {
            // An empty query posts nothing, and the search listener never starts a task for one.
            if (AppCommonUtil.isEmpty(this.query)) {
                return;
            }

            List<TagGroup> matched = new ArrayList<>();
            for (TagGroup tag : source) {
                // ignore case
                if (tag.name.toLowerCase().contains(this.query.toLowerCase())) {
                    matched.add(tag);
                }

                count++;
                // Every 50 tags, a copy of the matches so far goes out as code 2, so long lists
                // fill in while the scan runs. The copy keeps the handler's list apart from
                // matched, which keeps growing. A task that has been replaced returns here without
                // posting.
                if (MaxOneSearchTask == count) {
                    if (currentFilter != this) {
                        return;
                    }

                    count = 0;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = new ArrayList<>(matched);
                    handler.sendMessage(msg);
                }
            }

            if (currentFilter != this) {
                return;
            }

            // The final list is sent as code 1 without copying, because this task no longer
            // touches it.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = matched;
            handler.sendMessage(msg);
        }
    }
}
