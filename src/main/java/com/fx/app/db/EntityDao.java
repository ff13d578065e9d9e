/*
 * Base class for a per-table data access object. A subclass supplies a blank entity, whose name
 * and columns describe its table, and decides which TableSpecs it handles. The constructor creates
 * the table right away through the app-wide database, so newEntity runs before the subclass
 * constructor body and must not depend on that subclass's fields. queryAll reads every row and
 * copies each column into a fresh entity by reflection.
 */
package com.fx.app.db;

import android.database.Cursor;

import app.database.KeyValue;
import app.base.utils.reflect.ReflectUtils;
import com.fx.app.AppManager;

import java.util.ArrayList;

public abstract class EntityDao<Entity extends TableSpec> {
    protected abstract Entity newEntity();

    public EntityDao() {
        createTable();
    }

    protected boolean createTable() {
        Entity entity = newEntity();
        AppManager.getInstance().getModuleManager().getDatabase().createTable(entity.name, entity.columns);
        return true;
    }

    Entity mapCursor(Entity entity, Cursor cursor) {
        Entity field = newEntity();
        for (int i = 0; i < entity.columns.size(); i++) {
            KeyValue var = entity.columns.get(i);
            int index = cursor.getColumnIndex(var.getKey());
            Object value = null;
            // Only VARCHAR, LONG and INTEGER are read. Any other type leaves value null, and that
            // null is still written to the field.
            switch (var.value) {
                case "VARCHAR": {
                    value = cursor.getString(index);
                    break;
                }
                case "LONG": {
                    value = cursor.getLong(index);
                    break;
                }
                case "INTEGER": {
                    value = cursor.getInt(index);
                    break;
                }
            }
            try {
                // If setting one field fails, the error is printed and the remaining columns are
                // still copied.
                ReflectUtils.setFieldValue(field, var.getKey(), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return field;
    }

    public ArrayList<Entity> queryAll(Entity entity) {
        ArrayList<Entity> list = new ArrayList<>();


        // Passes no selection, order or limit, so every row of the table is returned.
        Cursor cursor = AppManager.getInstance().getModuleManager().getDatabase().query(entity.name, null, null, null, null, null, null);
        // A null cursor gives an empty list instead of null.
        if (cursor == null) {
            return list;
        }
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Entity field = mapCursor(entity, cursor);
                list.add(field);
            }
        }
        cursor.close();
        return list;
    }

    public abstract boolean matches(TableSpec table);
}
