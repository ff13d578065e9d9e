/*
 * Keeps a one-column database table of opened file paths and swaps an old path for a new one when
 * a file moves. The table is created on demand, and updateOpenedPath calls ensureTable first, so
 * callers need no setup step.
 */
package com.fx.uicontrol.filelist.imp;

import android.content.ContentValues;

import app.database.KeyValue;
import com.fx.app.AppManager;

import java.util.ArrayList;

public class OpenedFilesTable {

    public static void ensureTable() {
        // check table if exist
        if (!AppManager.getInstance().getModuleConfig().isTableExist("Table_opend_files_path")) {
            ArrayList<KeyValue> kvs = new ArrayList<>();
            kvs.add(new KeyValue("field_opend_files_path", "VARCHAR"));
            AppManager.getInstance().getModuleConfig().createTable("Table_opend_files_path", kvs);
        }
    }

    public static void updateOpenedPath(String newPath, String oldPath) {
        ensureTable();
        boolean b = AppManager.getInstance().getModuleConfig()
                .isExist("Table_opend_files_path", "field_opend_files_path", new String[]{oldPath});
        // Only a path already recorded is replaced, so renaming a file that was never opened adds
        // no row.
        if (b) {
            ContentValues values = new ContentValues();
            values.put("field_opend_files_path", oldPath);
            // The old row is deleted before the new one is inserted, so a swap leaves the row
            // count unchanged.
            AppManager.getInstance().getModuleConfig().deleteValues("Table_opend_files_path", values);

            values = new ContentValues();
            values.put("field_opend_files_path", newPath);
            AppManager.getInstance().getModuleConfig().insertValues("Table_opend_files_path", values);
        }
    }
}
