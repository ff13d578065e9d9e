/*
 * Holds an in-memory list of starred folder paths backed by a one-column table, and looks up a
 * file's tags through the TagsModule. Construction opens the module configuration if needed,
 * registers an event listener, creates the table and then loads its rows into the list. That order
 * matters because creating and querying the table need an open configuration. removeFolder deletes
 * a path from both the table and the list.
 */
package com.fx.uicontrol.filelist.imp;

import android.database.Cursor;

import app.database.KeyValue;
import com.fx.app.AppManager;
import com.fx.app.event.TextEventListener;
import com.fx.module.tags.TagsModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps starred folder paths in memory, loaded from table "zaltero_file_pdf_dir", which has a single
 * "folderpath" column.
 */
public class StarredFolderStore {

    static {
        getTableName();
    }

    /**
     * The field initialisers for folders and listener run before this body even though they are
     * declared below it, so both are set when addContentListener and loadFolders use them.
     */
    public StarredFolderStore() {
        if (!AppManager.getInstance().getModuleConfig().isOpened()) {
            AppManager.getInstance().getModuleConfig().open();
        }
        AppManager.getInstance().getEventManager().addContentListener(listener);
        createTable();
        loadFolders();
    }

    private void createTable() {
        ArrayList<KeyValue> kvs = new ArrayList<KeyValue>();
        kvs.add(new KeyValue("folderpath", "VARCHAR"));
        AppManager.getInstance().getModuleConfig().createTable("zaltero_file_pdf_dir", kvs);
    }

    /**
     * Returns the empty string when no module named "TagsModule" is found. Otherwise it returns
     * whatever getTagsOfFile gives for the path.
     */
    public static String getTag(String path) {
        String tag = "";
        TagsModule mTagsModule = (TagsModule) AppManager.getInstance().findModule("TagsModule");
        if (mTagsModule != null) {
            tag = mTagsModule.getTagsOfFile(path);
        }
        return tag;
    }

    /**
     * Every callback body is empty, so events delivered to this listener leave the store
     * unchanged.
     */
    private TextEventListener listener = new TextEventListener() {

        @Override
        public void onTextEntered(String oldText) {

        }

        @Override
        public void onStatusChanged(boolean isCreate, String path, String tags) {

        }

        @Override
        public void onResultReceived(boolean success, String path, String reFilePath, String newFilePath) {

        }

        @Override
        public void onItemSelected(String item) {

        }

        @Override
        public void onItemChanged(String item) {

        }

        @Override
        public void onErrorReported(String error) {

        }

        @Override
        public void onDismissed() {

        }

    };

    /**
     * Reads every row of the table. A null cursor leaves the list empty, and any exception is
     * printed while the finally block still closes the cursor.
     */
    private void loadFolders() {
        Cursor cursor = AppManager.getInstance().getModuleConfig()
                .query("zaltero_file_pdf_dir", null, null, null, null, null, null);
        if (cursor == null) {
            return;
        }

        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String folderPath = cursor.getString(cursor
                            .getColumnIndexOrThrow("folderpath"));

                    // check if it exist
                    boolean existed = false;
                    // A path that is already loaded, compared ignoring case, is not added again.
                    // Instead removeFolder is called for it, which deletes its rows from the table
                    // and drops it from the list.
                    for (int i = folders.size() - 1; i >= 0; i--) {
                        if (folders.get(i).equalsIgnoreCase(folderPath)) {
                            removeFolder(folderPath);
                            existed = true;
                            break;
                        }
                    }
                    if (!existed) {
                        folders.add(folderPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * Finds a folder matching the path ignoring case, deletes the table rows equal to the given
     * path and returns whether the list removal succeeded. It returns false when no folder
     * matches.
     */
    public boolean removeFolder(String path) {
        for (String folder : folders) {
            if (folder.equalsIgnoreCase(path)) {
                AppManager.getInstance().getModuleConfig().delete("zaltero_file_pdf_dir", "folderpath", new String[]{path});
                // The method returns right after changing the list, so the for-each iterator never
                // runs over the modified Vector.
                return folders.remove(path);
            }
        }
        return false;
    }

    /**
     * A Vector, so each single add or remove call is synchronized.
     */
    private final List<String> folders = new Vector<String>();

    private static String getTableName() {
        return "StarredTable";
    }

}
