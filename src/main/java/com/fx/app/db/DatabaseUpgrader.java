/*
 * Runs on every database upgrade, whatever the old and new versions, and brings older tables up to
 * the current column set inside one transaction. Each block first checks that the table exists,
 * then checks each column, and runs ALTER TABLE ADD COLUMN only for a column that is absent. A
 * second run on an up-to-date schema therefore changes nothing. Rows that already exist get null
 * in each added column, as SQLite does for a column added without a default.
 */
package com.fx.app.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;
import com.fx.app.history.AppHistory;
import com.fx.module.cpdf.CpdfConfig;

public class DatabaseUpgrader implements DatabaseHelper.OnUpgradeListener {
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Groups every ALTER so that all of them commit together; endTransaction commits only if
        // setTransactionSuccessful was reached first.
        db.beginTransaction();
        // cloudserver gains refreshtoken and unique_id, both TEXT, each added only if missing.
        if (DatabaseHelper.tableExists(db, "cloudserver")) {
            boolean columnExists = DatabaseHelper.columnExists(db, "cloudserver", "refreshtoken");
            if (!columnExists)
                db.execSQL("ALTER TABLE cloudserver ADD COLUMN refreshtoken TEXT");


            columnExists = DatabaseHelper.columnExists(db, "cloudserver", "unique_id");
            if (!columnExists) {
                db.execSQL("ALTER TABLE cloudserver ADD COLUMN unique_id TEXT");
            }
        }

        // cloudtask gains four columns: refreshtoken, unique_id and eTag as TEXT, and isFinish as
        // INTEGER.
        if (DatabaseHelper.tableExists(db, "cloudtask")) {
            boolean columnExists = DatabaseHelper.columnExists(db, "cloudtask", "refreshtoken");
            if (!columnExists) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN refreshtoken TEXT");
            }

            columnExists = DatabaseHelper.columnExists(db, "cloudtask", "unique_id");
            if (!columnExists) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN unique_id TEXT");
            }

            columnExists = DatabaseHelper.columnExists(db, "cloudtask", "eTag");
            if (!columnExists) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN eTag TEXT");
            }

            columnExists = DatabaseHelper.columnExists(db, "cloudtask", "isFinish");
            if (!columnExists) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN isFinish INTEGER");
            }
        }

        // Adds the screen orientation column to the history table as INTEGER.
        if (DatabaseHelper.tableExists(db, AppHistory.HISTORY_TABLE)) {
            boolean columnExists = DatabaseHelper.columnExists(db, AppHistory.HISTORY_TABLE, "_screen_orientation");
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + AppHistory.HISTORY_TABLE + " ADD COLUMN _screen_orientation INTEGER");
            }
        }

        // Both the table name and the column name come from CpdfConfig constants and are joined
        // into the SQL text; the column is added as INTEGER.
        if (DatabaseHelper.tableExists(db, CpdfConfig.httpRequestTable)) {
            boolean columnExists = DatabaseHelper.columnExists(db, CpdfConfig.httpRequestTable, CpdfConfig.everyTimeColumnName);
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + CpdfConfig.httpRequestTable + " ADD COLUMN " + CpdfConfig.everyTimeColumnName + " INTEGER");
            }
        }

        // The signature table name comes from SignatureTable, and the path column is added as
        // VARCHAR.
        if (DatabaseHelper.tableExists(db, SignatureTable.getTableName())) {
            boolean columnExists = DatabaseHelper.columnExists(db,
                    SignatureTable.getTableName(), "_sg_dsgPath");
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + SignatureTable.getTableName() + " ADD COLUMN _sg_dsgPath VARCHAR");
            }
        }

        // Checks the history table a second time, for the crop settings: the mode is INTEGER and
        // the four margins are FLOAT. Each column is checked on its own, so a partly upgraded
        // table gets only the ones it lacks.
        if (DatabaseHelper.tableExists(db, AppHistory.HISTORY_TABLE)) {
            boolean columnExists = DatabaseHelper.columnExists(db, AppHistory.HISTORY_TABLE, "_crop_mode");
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + AppHistory.HISTORY_TABLE + " ADD COLUMN _crop_mode INTEGER");
            }
            columnExists = DatabaseHelper.columnExists(db, AppHistory.HISTORY_TABLE, "_crop_margin_left");
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + AppHistory.HISTORY_TABLE + " ADD COLUMN _crop_margin_left FLOAT");
            }
            columnExists = DatabaseHelper.columnExists(db, AppHistory.HISTORY_TABLE, "_crop_margin_top");
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + AppHistory.HISTORY_TABLE + " ADD COLUMN _crop_margin_top FLOAT");
            }
            columnExists = DatabaseHelper.columnExists(db, AppHistory.HISTORY_TABLE, "_crop_margin_right");
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + AppHistory.HISTORY_TABLE + " ADD COLUMN _crop_margin_right FLOAT");
            }
            columnExists = DatabaseHelper.columnExists(db, AppHistory.HISTORY_TABLE, "_crop_margin_bottom");
            if (!columnExists) {
                db.execSQL("ALTER TABLE " + AppHistory.HISTORY_TABLE + " ADD COLUMN _crop_margin_bottom FLOAT");
            }
        }
        // Reached only when every statement above ran without throwing.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
