/*
 * Owns the app's database connection, opened with an upgrade listener attached, and sends table
 * reads to registered EntityDao handlers. queryRows gives the TableSpec to the first handler whose
 * matches accepts it and returns that handler's queryAll. Inserts and deletes skip the handlers:
 * they write through the connection using the TableSpec's own public fields as column values, read
 * by reflection. Handlers must be registered through registerDefaultHandlers or addHandler first,
 * or queryRows returns null.
 */
package com.fx.app.db;

import app.database.DatabaseHelper;
import com.fx.app.searchfactory.SearchFolderCacheFactory;

import android.content.ContentValues;

import app.database.KeyValue;

import java.util.ArrayList;

public class DatabaseManager {

    ArrayList<EntityDao> handlers = new ArrayList<>();


    /**
     * Scans in registration order, so the first match wins and a later handler for the same table
     * is never reached. Returns null when none match.
     */
    EntityDao findHandler(TableSpec table) {
        for (int i = 0; i < handlers.size(); i++) {
            EntityDao handler = handlers.get(i);
            if (handler.matches(table)) {
                return handler;
            }
        }
        return null;
    }

    /**
     * 数据库
     */
    DatabaseHelper database;

    public DatabaseManager() {
        database = new DatabaseHelper("Zaltero_Reader.db");
        database.setOnUpgradeListener(new DatabaseUpgrader());
        database.open();
    }


    public DatabaseHelper getDatabase() {
        return database;
    }

    public void registerDefaultHandlers() {
        addHandler(new SearchFolderCacheFactory());

    }

    public boolean addHandler(EntityDao handler) {
        handlers.add(handler);
        return false;
    }

    public ArrayList<TableSpec> queryRows(TableSpec table) {
        EntityDao handler = findHandler(table);
        if (handler != null) {
            return handler.queryAll(table);
        }
        return null;
    }

    /** Writes one row holding the values of the fields named after the table's columns. */
    public long insert(TableSpec table) {
        return database.insert(table.name, toValues(table));
    }

    /** Deletes the rows equal to the values of the fields named after the table's columns. */
    public int delete(TableSpec table) {
        return database.delete(table.name, toValues(table));
    }

    private static ContentValues toValues(TableSpec table) {
        ContentValues values = new ContentValues();
        for (KeyValue column : table.columns) {
            try {
                // Reads the public field whose name equals the column key; a column with no such
                // field throws, prints its trace and is left out of the values.
                Object value = table.getClass().getField(column.getKey()).get(table);
                // Every value is stored as its string form, and a null field stays null.
                values.put(column.getKey(), value == null ? null : String.valueOf(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    public boolean canSave(TableSpec table) {
        return false;
    }

    public boolean canRemove(TableSpec table) {
        return false;
    }
}
