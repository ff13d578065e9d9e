/*
 * Wraps Android's SQLiteOpenHelper at schema version 8. Its onCreate builds nothing, so tables
 * come from createTable or addColumn, and upgrades go to an OnUpgradeListener when one is set.
 * Opening is lazy: each instance helper goes through getOpenDatabase, which reopens the writable
 * database when the cached handle is null or closed, and close clears that handle. The static
 * tableExists and columnExists work on any SQLiteDatabase, such as the one handed to an upgrade
 * listener. Update, delete and exists pass their where text through where(), which turns a bare
 * column name into a quoted equality test.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fx.app.AppManager;

import java.util.ArrayList;

/**
 * The app's SQLite database: opens it, hands upgrades to the upgrade listener and offers table
 * and row helpers. Values always go in as bound arguments.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** Receives the old and new version when an older database is opened. */
    public interface OnUpgradeListener {
        /**
         * Called from this helper's onUpgrade, which SQLiteOpenHelper runs when the file's version
         * is below the version 8 given to the super constructor.
         */
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * Package-visible, so it can also be set directly; while it is null, onUpgrade does nothing.
     */
    OnUpgradeListener upgrader;
    /**
     * Cached writable handle, null until open() runs and again after close().
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context, OnUpgradeListener upgrader, String name) {
        // Uses a null cursor factory; raising this version number is what makes opening an
        // existing file call onUpgrade.
        super(context, name, null, 8);
        this.upgrader = upgrader;
    }

    public DatabaseHelper(String name) {
        // Takes the context from AppManager and no listener, so an older file opens without schema
        // changes unless a listener is set before the first open.
        this(AppManager.getInstance().getContext(), null, name);
    }

    /**
     * Left empty, so a new file starts with no tables and callers create them on demand.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (this.upgrader != null) {
            this.upgrader.onUpgrade(db, oldVersion, newVersion);
        }
    }

    public void setOnUpgradeListener(OnUpgradeListener listener) {
        this.upgrader = listener;
    }

    public boolean open() {
        // Also reopens when the cached handle was closed elsewhere, not only when it was never
        // opened.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db != null;
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public boolean isOpened() {
        return isOpen();
    }

    @Override
    public synchronized void close() {
        // Drops the cached handle after closing, so the next helper call opens afresh.
        super.close();
        db = null;
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        // Returns one row per column with a name field; an unknown table gives no rows, so the
        // result is false rather than an error.
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndexOrThrow("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Every instance helper below goes through here, so callers never need to call open() first.
     */
    private SQLiteDatabase getOpenDatabase() {
        open();
        return db;
    }

    public boolean tableExists(String table) {
        return tableExists(getOpenDatabase(), table);
    }

    /**
     * isTableExist and hasTable both just delegate to tableExists(String).
     */
    public boolean isTableExist(String table) {
        return tableExists(table);
    }

    public boolean hasTable(String table) {
        return tableExists(table);
    }

    public boolean hasColumn(String table, String column) {
        return columnExists(getOpenDatabase(), table, column);
    }

    /** Each field is a column name (key) and its SQL type (value); an _id key is added first. */
    public boolean createTable(String table, ArrayList<KeyValue> fields) {
        // With fields (title, TEXT) and (count, INTEGER) on table t this builds CREATE TABLE IF
        // NOT EXISTS "t" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "title" TEXT, "count" INTEGER).
        // If the table already exists it keeps its old columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (KeyValue field : fields) {
            sql.append(", \"").append(field.key).append("\" ").append(field.value);
        }
        getOpenDatabase().execSQL(sql.append(")").toString());
        // Always true; a failing statement surfaces as an exception from execSQL instead.
        return true;
    }

    public void addColumn(String table, String column, String type) {
        // SQLite appends the column at the end, and an existing column name makes execSQL throw,
        // so hasColumn can be checked first.
        getOpenDatabase().execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\" " + type);
    }

    public void dropTable(String table) {
        getOpenDatabase().execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
    }

    public void clearTable(String table) {
        // A null where clause removes every row but keeps the table and its columns.
        getOpenDatabase().delete(table, null, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getOpenDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /** True when a row has the column equal to the value. */
    public boolean exists(String table, String column, String[] values) {
        // exists("t", "name", new String[]{"a"}) runs with "name" = ? bound to a and is true if
        // any such row exists.
        Cursor c = getOpenDatabase().query(table, null, where(column), values, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public boolean isExist(String table, String column, String[] values) {
        return exists(table, column, values);
    }

    public long insert(String table, ContentValues values) {
        return getOpenDatabase().insert(table, null, values);
    }

    public long insertValues(String table, ContentValues values) {
        return insert(table, values);
    }

    /** The where clause, or a bare column name matched against the first argument. */
    public int update(String table, ContentValues values, String where, String[] args) {
        return getOpenDatabase().update(table, values, where(where), args);
    }

    public int delete(String table, String where, String[] args) {
        return getOpenDatabase().delete(table, where(where), args);
    }

    /** Deletes the rows whose columns equal all the given values. */
    public int delete(String table, ContentValues values) {
        StringBuilder where = new StringBuilder();
        String[] args = new String[values.size()];
        int i = 0;
        // Keys and argument slots fill in one pass, so each ? lines up with its value: {a=1, b=2}
        // gives "a" = ? AND "b" = ? with args ["1", "2"]. Empty values give an empty clause, which
        // Android's delete treats as no WHERE at all.
        for (String key : values.keySet()) {
            if (i > 0) where.append(" AND ");
            where.append('"').append(key).append("\" = ?");
            args[i++] = values.getAsString(key);
        }
        return getOpenDatabase().delete(table, where.toString(), args);
    }

    public int deleteValues(String table, ContentValues values) {
        return delete(table, values);
    }

    public boolean isTransactionSupported() {
        // Always true; transactions go straight to the SQLite handle.
        return true;
    }

    public void beginTransaction() {
        getOpenDatabase().beginTransaction();
    }

    public void endTransaction() {
        SQLiteDatabase d = getOpenDatabase();
        // Marks success before ending, so every transaction ended through this method commits its
        // work.
        d.setTransactionSuccessful();
        d.endTransaction();
    }

    private static String where(String where) {
        // Text holding ? or = is kept as a full clause; otherwise it is a column name, so name
        // becomes "name" = ?, while age > ? passes through unchanged.
        if (where == null || where.contains("?") || where.contains("=")) return where;
        return "\"" + where + "\" = ?";
    }
}
