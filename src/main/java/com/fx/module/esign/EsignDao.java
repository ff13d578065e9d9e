/*
 * Persists signatures as rows of esign_list_table through the app's module config database, keyed
 * by the creation time stored as a decimal string. Each row has shared columns plus one column set
 * for the full name and one for the initials. Which per-image columns are filled depends on the
 * creation type, read into SignatureData.pageCount: 0 keeps text and style, 1 keeps a drawn rect,
 * color and diameter, and other values keep a local file path. insertSignature and readSignature
 * mirror each other, and updateSignature is a delete followed by an insert. The other methods
 * assume the table exists, which initTable ensures.
 */
package com.fx.module.esign;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWindow;
import android.graphics.Bitmap;

import app.database.KeyValue;
import com.fx.app.AppManager;
import com.fx.module.esign.model.SignatureData;
import com.zaltero.uiextensions.utils.AppUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EsignDao {

    /**
     * Creates the table only when it is absent, so columns added to this list later would not
     * reach a table that already exists.
     */
    static void initTable() {
        if (!AppManager.getInstance().getModuleConfig().isTableExist("esign_list_table")) {
            ArrayList<KeyValue> createFields = new ArrayList();
            createFields.add(new KeyValue("esign_field_cloud", "INTEGER"));
            createFields.add(new KeyValue("esign_field_create_type", "INTEGER"));
            createFields.add(new KeyValue("esign_field_create_time", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_modify_time", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_remove_whitebg", "BLOB"));

            createFields.add(new KeyValue("esign_field_fullname_blob", "BLOB"));
            createFields.add(new KeyValue("esign_field_fullname_base64", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_fullname_text", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_fullname_text_style", "INTEGER"));
            createFields.add(new KeyValue("esign_field_fullname_path", "VARCHAR"));//全名图片本地路径
            createFields.add(new KeyValue("esign_field_draw_fullname_rect", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_draw_fullname_color", "INTEGER"));
            createFields.add(new KeyValue("esign_field_draw_fullname_diamter", "FLOAT"));

            createFields.add(new KeyValue("esign_field_initials_blob", "BLOB"));
            createFields.add(new KeyValue("esign_field_initials_base64", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_initials_text", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_initials_text_style", "INTEGER"));
            createFields.add(new KeyValue("esign_field_initials_path", "VARCHAR"));//缩写图片本地路径
            createFields.add(new KeyValue("esign_field_draw_initials_rect", "VARCHAR"));
            createFields.add(new KeyValue("esign_field_draw_color", "INTEGER"));
            createFields.add(new KeyValue("esign_field_draw_diamter", "FLOAT"));

            AppManager.getInstance().getModuleConfig().createTable("esign_list_table", createFields);
        }
    }

    /**
     * Maps the current cursor row back to SignatureData using the column-to-field pairing of
     * insertSignature: create_type to pageCount, cloud to pageIndex, remove_whitebg to type,
     * base64 to name, text to sourceUrl, text_style to pageNo, rect to bounds, color to rotation
     * and diamter to scale. Any exception, such as a null time column failing parseLong, is
     * logged, and the partly filled object is still returned.
     */
    private static SignatureData readSignature(Cursor cursor) {
        SignatureData signData = new SignatureData();
        try {
            int createType = cursor.getInt(cursor.getColumnIndexOrThrow("esign_field_create_type"));
            signData.pageCount = createType;
            signData.createdTime = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("esign_field_create_time")));
            signData.timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("esign_field_modify_time")));
            signData.pageIndex = cursor.getInt(cursor.getColumnIndexOrThrow("esign_field_cloud"));
            signData.type = cursor.getInt(cursor.getColumnIndexOrThrow("esign_field_remove_whitebg"));

            SignatureData.SignImage sign_image = null;
            // Type 0 and type 1 images exist only when their base64 column is non-empty; an empty
            // value leaves the image null.
            if (signData.pageCount == 0) {
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_fullname_base64"));
                if (!AppUtil.isEmpty(msg)) {
                    sign_image = new SignatureData.SignImage();
                    sign_image.name = msg;
                    sign_image.sourceUrl = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_fullname_text"));
                    sign_image.pageNo = cursor.getInt(cursor.getColumnIndexOrThrow("esign_field_fullname_text_style"));
                }
            } else if(signData.pageCount == 1){
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_fullname_base64"));
                if (!AppUtil.isEmpty(msg)) {
                    sign_image = new SignatureData.SignImage();
                    sign_image.name = msg;
                    sign_image.bounds = EsignBitmapUtils.parseRect(cursor.getString(cursor.getColumnIndexOrThrow("esign_field_draw_fullname_rect")));
                    sign_image.rotation = cursor.getInt(cursor.getColumnIndexOrThrow("esign_field_draw_fullname_color"));
                    sign_image.scale = cursor.getFloat(cursor.getColumnIndexOrThrow("esign_field_draw_fullname_diamter"));
                }
            } else {
                // For file-based signatures the image is kept if the base64 text is non-empty or
                // the path names an existing file, so a deleted file with no base64 drops the
                // image.
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_fullname_base64"));
                String filepath = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_fullname_path"));
                if (!AppUtil.isEmpty(msg) || (!AppUtil.isEmpty(filepath) && new File(filepath).exists())) {
                    sign_image = new SignatureData.SignImage();
                    sign_image.name = msg;
                    sign_image.filePath = filepath;
                }
            }
            signData.signImage = sign_image;

            // Reset so a full-name image never carries over into initialsImage when the initials
            // columns are empty.
            sign_image = null;
            if (signData.pageCount == 0) {
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_initials_base64"));
                if (!AppUtil.isEmpty(msg)) {
                    sign_image = new SignatureData.SignImage();
                    sign_image.name = msg;
                    sign_image.sourceUrl = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_initials_text"));
                    sign_image.pageNo = cursor.getInt(cursor.getColumnIndexOrThrow("esign_field_initials_text_style"));
                }
            } else if(signData.pageCount == 1){
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_initials_base64"));
                if (!AppUtil.isEmpty(msg)) {
                    sign_image = new SignatureData.SignImage();
                    sign_image.name = msg;
                    sign_image.bounds = EsignBitmapUtils.parseRect(cursor.getString(cursor.getColumnIndexOrThrow("esign_field_draw_initials_rect")));
                    // The initials read the draw_color and draw_diamter columns, not names with an
                    // initials prefix; insertSignature writes the same ones.
                    sign_image.rotation = cursor.getInt(cursor.getColumnIndexOrThrow("esign_field_draw_color"));
                    sign_image.scale = cursor.getFloat(cursor.getColumnIndexOrThrow("esign_field_draw_diamter"));
                }
            } else {
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_initials_base64"));
                String filepath = cursor.getString(cursor.getColumnIndexOrThrow("esign_field_initials_path"));
                if (!AppUtil.isEmpty(msg) || (!AppUtil.isEmpty(filepath) && new File(filepath).exists())) {
                    sign_image = new SignatureData.SignImage();
                    sign_image.name = msg;
                    sign_image.filePath = filepath;
                }
            }
            signData.initialsImage = sign_image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signData;
    }


    /**
     * 删除数据
     *
     */
    public static void deleteSignature(SignatureData signatureData) {
        // Matches on the create-time column with createdTime rendered by String.valueOf, the same
        // text form insertSignature writes.
        AppManager.getInstance().getModuleConfig().delete("esign_list_table", "esign_field_create_time",
                new String[]{String.valueOf(signatureData.createdTime)});
    }

    /**
     * Decodes the full-name or initials base64 column of the first row whose create time matches.
     * Returns null when the query fails or no row matches, and closes the cursor on both paths
     * that follow a successful query.
     */
    public static Bitmap getSignatureBitmap(long createTime, boolean isFullName) {
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("esign_list_table", null,
                "esign_field_create_time=?", new String[]{String.valueOf(createTime)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(isFullName ? "esign_field_fullname_base64" : "esign_field_initials_base64");
            if (columnIndexOrThrow > -1) {
                Bitmap bitmap = EsignBitmapUtils.base64ToBitmap(cursor.getString(columnIndexOrThrow));
                cursor.close();
                return bitmap;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * 保存数据
     *
     */
    public static void insertSignature(SignatureData signatureData) {
        // Shared columns are always written. Per-image columns are written only when that image
        // exists, and only the set matching pageCount, so the rest stay null in the row. The
        // base64 value is written for every present image whatever the type, because readSignature
        // uses it (or the file) to decide whether the image exists.
        ContentValues contentValues = new ContentValues();
        contentValues.put("esign_field_cloud", Integer.valueOf(signatureData.pageIndex));
        contentValues.put("esign_field_create_type", Integer.valueOf(signatureData.pageCount));
        // Times are stored as decimal strings, and every lookup compares against String.valueOf of
        // the same long, so both forms must stay identical.
        contentValues.put("esign_field_create_time", String.valueOf(signatureData.createdTime));
        contentValues.put("esign_field_modify_time", String.valueOf(signatureData.timestamp));
        contentValues.put("esign_field_remove_whitebg", Integer.valueOf(signatureData.type));

        SignatureData.SignImage fullImage = signatureData.signImage;
        if (fullImage != null) {
            contentValues.put("esign_field_fullname_base64", fullImage.name);

            if (signatureData.pageCount == 0) {
                contentValues.put("esign_field_fullname_text", fullImage.sourceUrl);
                contentValues.put("esign_field_fullname_text_style", Integer.valueOf(fullImage.pageNo));
            } else if(signatureData.pageCount == 1){
                contentValues.put("esign_field_draw_fullname_rect", EsignBitmapUtils.rectToString(fullImage.bounds));
                contentValues.put("esign_field_draw_fullname_color", Integer.valueOf(fullImage.rotation));
                contentValues.put("esign_field_draw_fullname_diamter", Float.valueOf(fullImage.scale));
            } else {
                contentValues.put("esign_field_fullname_path", fullImage.filePath);
            }
        }

        SignatureData.SignImage initialImage = signatureData.initialsImage;
        if (initialImage != null) {
            contentValues.put("esign_field_initials_base64", initialImage.name);

            if (signatureData.pageCount == 0) {
                contentValues.put("esign_field_initials_text", initialImage.sourceUrl);
                contentValues.put("esign_field_initials_text_style", Integer.valueOf(initialImage.pageNo));
            } else if(signatureData.pageCount == 1){
                contentValues.put("esign_field_draw_initials_rect", EsignBitmapUtils.rectToString(initialImage.bounds));
                contentValues.put("esign_field_draw_color", Integer.valueOf(initialImage.rotation));
                contentValues.put("esign_field_draw_diamter", Float.valueOf(initialImage.scale));
            } else {
                contentValues.put("esign_field_initials_path", initialImage.filePath);
            }
        }

        AppManager.getInstance().getModuleConfig().insert("esign_list_table", contentValues);
    }

    /**
     * Returns the first row matching createTime, or null when the query fails or nothing matches.
     */
    public static SignatureData getSignature(long createTime) {
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("esign_list_table", null,
                "esign_field_create_time=?", new String[]{String.valueOf(createTime)}, null, null, null);
        SignatureData data = null;
        if (cursor == null) {
            return null;
        }
        try {
            // 通过反射增大 CursorWindow 的缓冲区
            Field filed = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            filed.setAccessible(true);
            filed.set(null, 50 * 1024 * 1024);//设置为50M
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            data = readSignature(cursor);
        }
        cursor.close();
        return data;
    }

    public static List<SignatureData> getAllSignatures() {
        // Rows come back with the highest _id first.
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("esign_list_table", null, null, null, null, null, "_id desc");
        // Callers get null when the query itself fails, but an empty list when the table has no
        // rows.
        if (cursor == null) {
            return null;
        }
        try {
            // 通过反射增大 CursorWindow 的缓冲区
            Field filed = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            filed.setAccessible(true);
            filed.set(null, 50 * 1024 * 1024);//设置为50M
        } catch (Exception e) {
            e.printStackTrace();
        }
        final List<SignatureData> list = new ArrayList();
        // Starting from the cursor's initial position before the first row, moveToNext visits
        // every row in order.
        while (cursor.moveToNext()) {
            list.add(readSignature(cursor));
        }
        cursor.close();
        return list;
    }

    public static void updateSignature(SignatureData signatureData) {
        // Replaces the row only if one with this create time already exists, so an unknown
        // signature is never added. The replacement rewrites every column from signatureData,
        // dropping values it no longer carries.
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("esign_list_table", null, "esign_field_create_time=?", new String[]{String.valueOf(signatureData.createdTime)}, null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {
            deleteSignature(signatureData);
            insertSignature(signatureData);
        }
        cursor.close();
    }

    public static void updateCloudState(long createTime, int cloud) {
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("esign_list_table", null, "esign_field_create_time=?", new String[]{String.valueOf(createTime)}, null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Resolves the _id of the first matching row and updates only esign_field_cloud there,
            // the column readSignature loads into pageIndex; all other columns keep their values.
            String[] whereArgs = {String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id")))};
            ContentValues contentValues = new ContentValues();
            contentValues.put("esign_field_cloud", Integer.valueOf(cloud));
            AppManager.getInstance().getModuleConfig().update("esign_list_table", contentValues, "_id", whereArgs);
        }
        cursor.close();
    }

}
