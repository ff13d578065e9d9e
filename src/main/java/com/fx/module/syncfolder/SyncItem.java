/*
 * Holds one synced file or folder entry as a mutable record and converts it to and from JSON.
 * fromJson reads the keys that toJson writes, but toJson always writes an empty "folder" array, so
 * a folder passed through toJson and then fromJson comes back with folderCount 0. fillJson writes
 * into an object the caller supplies and puts a "count" key in place of the folder array. Every
 * JSON error is printed and swallowed, so callers can receive a partly filled item or object.
 */
package com.fx.module.syncfolder;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppCommonUtil;

public class SyncItem {

    /**
     * Read from and written to the JSON key "ID".
     */
    public String syncId;

    public String displayName;
    public String rootPath;
    public String path;
    public String namePath;// 名称路径

    public int status;

    /**
     * Set by whether a "folder" key is present, not by a boolean value, so any value under
     * "folder" marks the item as a folder.
     */
    public boolean isFolder;
    public int folderCount;
    public long length;

    public long createTime;
    public long modifyTime;
    // the local copy's time when it was last synced: a file whose copy has another time changed here
    public long localTime;

    public boolean autoSync;

    /**
     * -1 stays in place when the JSON has no "action" key, which separates that case from an
     * action of 0.
     */
    public int action = -1;
    public int pace;
    // 修改过名字后的旧名字
    public String oldName;
    //标记是否被删除
    public boolean delete;
    //流程id
    public String reviewId;

    public SyncItem() {
    }

    /**
     * Every field is a primitive or a String, so the copy shares no mutable state with the source.
     */
    public SyncItem(SyncItem other) {
        copyFrom(other);
    }

    public void copyFrom(SyncItem other) {
        this.syncId = other.syncId;

        this.displayName = other.displayName;
        this.rootPath = other.rootPath;
        this.path = other.path;
        this.namePath = other.namePath;

        this.status = other.status;

        this.isFolder = other.isFolder;
        this.folderCount = other.folderCount;
        this.length = other.length;

        this.createTime = other.createTime;
        this.modifyTime = other.modifyTime;
        this.localTime = other.localTime;
        this.autoSync = other.autoSync;

        this.action = other.action;
        this.pace = other.pace;
        this.oldName = other.oldName;
        this.delete = other.delete;
        this.reviewId = other.reviewId;
    }

    public static SyncItem fromJson(@NonNull JSONObject jObject) {
        SyncItem syncItem = new SyncItem();
        try {
            // getString and getInt throw when a key is missing. The catch below then ends parsing,
            // so every later field keeps its default. For example, a missing "status" also leaves
            // both times, the folder data and all optional keys unset.
            syncItem.syncId = jObject.getString("ID");
            syncItem.displayName = jObject.getString("name");

            syncItem.rootPath = jObject.getString("rootPath");
            syncItem.path = jObject.getString("path");
            syncItem.namePath = jObject.getString("namePath");

            syncItem.status = jObject.getInt("status");
            syncItem.createTime = jObject.getLong("createTime");
            syncItem.modifyTime = jObject.getLong("modifyTime");

            syncItem.isFolder = jObject.has("folder");
            if (syncItem.isFolder) {
                syncItem.folderCount = jObject.getJSONArray("folder").length();
            } else {
                syncItem.length = jObject.getLong("length");
                // optLong gives 0 when "localTime" is absent, so older records without it still
                // parse.
                syncItem.localTime = jObject.optLong("localTime");
            }

            // The optional keys are read only when present, so absent ones keep their defaults,
            // such as false, -1 or null.
            if (jObject.has("autoSync")) {
                syncItem.autoSync = jObject.getBoolean("autoSync");
            }
            if (jObject.has("action")) {
                syncItem.action = jObject.getInt("action");
            }
            if (jObject.has("pace")) {
                syncItem.pace = jObject.getInt("pace");
            }
            if (jObject.has("oldName")) {
                syncItem.oldName = jObject.getString("oldName");
            }
            if (jObject.has("delete")) {
                syncItem.delete = jObject.getBoolean("delete");
            }
            if (jObject.has("reviewID")) {
                syncItem.reviewId = jObject.getString("reviewID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncItem;
    }

    public JSONObject toJson() {
        JSONObject jObject = new JSONObject();

        try {
            jObject.put("ID", this.syncId);
            jObject.put("name", this.displayName);
            jObject.put("rootPath", this.rootPath);
            jObject.put("path", this.path);
            jObject.put("namePath", this.namePath);
            jObject.put("status", this.status);
            jObject.put("createTime", this.createTime);
            jObject.put("modifyTime", this.modifyTime);
            jObject.put("delete", this.delete);
            jObject.put("action", this.action);

            if (this.isFolder) {
                // Only an empty array is written, so fromJson reading this back sets folderCount
                // to 0.
                jObject.put("folder", new JSONArray());
                jObject.put("pace", this.pace);
            } else {
                jObject.put("length", this.length);
                jObject.put("localTime", this.localTime);
            }
            // split drops trailing empty strings, so "/a/b" and "/a/b/" both give ["", "a", "b"],
            // which has length 3, while "/a/b/c" gives length 4 and no autoSync key. A null path
            // throws here, and the catch then skips autoSync, oldName and reviewID.
            String[] arr = this.path.split("/");
            if (arr.length == 3) {
                jObject.put("autoSync", this.autoSync);
            }
            if (!AppCommonUtil.isEmpty(oldName)) {
                jObject.put("oldName", this.oldName);
            }
            if (!AppCommonUtil.isEmpty(reviewId)) {
                jObject.put("reviewID", this.reviewId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObject;
    }

    //不写文件夹列表，只写数量
    public void fillJson(JSONObject jObject) {
        try {
            jObject.put("ID", this.syncId);
            jObject.put("name", this.displayName);
            jObject.put("rootPath", this.rootPath);
            jObject.put("path", this.path);
            jObject.put("namePath", this.namePath);
            jObject.put("status", this.status);
            jObject.put("createTime", this.createTime);
            jObject.put("modifyTime", this.modifyTime);
            jObject.put("delete", this.delete);
            jObject.put("action", this.action);

            if (this.isFolder) {
                jObject.put("count", this.folderCount);
                jObject.put("pace", this.pace);
            } else {
                jObject.put("length", this.length);
            }

            String[] arr = this.path.split("/");
            if (arr.length == 3) {
                jObject.put("autoSync", this.autoSync);
            }
            if (!AppCommonUtil.isEmpty(oldName)) {
                jObject.put("oldName", this.oldName);
            }
            // The object may already hold a "reviewID" from an earlier item, so it is removed when
            // this item has none. "oldName" gets no such removal.
            if (AppCommonUtil.isEmpty(reviewId)) {
                jObject.remove("reviewID");
            } else {
                jObject.put("reviewID", this.reviewId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
