package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseUpgrader upgrader;

    public DatabaseHelper(Context context, DatabaseUpgrader upgrader, String name) {
        // Version 8: opening an older database hands its version to the upgrader.
        super(context, name, null, 8);
        this.upgrader = upgrader;
    }

    /**
     * Creates no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.upgrader.upgrade(db, oldVersion, newVersion);
    }

}
