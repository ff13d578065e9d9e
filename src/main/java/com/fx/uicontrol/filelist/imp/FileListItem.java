/*
 * Plain data record for one row of the file browser, used for local files and folders and for
 * entries of the synced-folder tree, which are told apart by the integer itemType. Callers read
 * and write its public fields directly. The copy constructor gives a separate object that carries
 * the same field values.
 */
package com.fx.uicontrol.filelist.imp;

import app.util.AppCommonUtil;

public class FileListItem {

    public String creator;
    public String source;
    public int itemType;
    public String owner;
    /**
     * Empty-string defaults here and on name, subtitle, extra, remoteId, localCopy, path and
     * childName keep these fields non-null unless a caller assigns null.
     */
    public String folder = ""; // 所在父目录
    public String name = "";
    public String tag;
    public String subtitle = "";
    public String extra = "";
    public String mimeType;
    public long fileSize;
    public String version;
    public long createTime;
    public long lastModified;
    public String note;
    public String summary;
    public String thumbnailPath;
    public boolean selected;
    public boolean starred;
    public String remoteId = "";
    public String localCopy = "";

    public int childCount; // 子目录或文件数
    public String syncOwner;
    public int syncState;
    public int syncCount;
    public String path = "";
    public String syncPath;
    // syncPath 的父目录
    public String syncParentPath;
    public String childName = "";

    public FileListItem() {
    }

    /**
     * True only when both remoteId and localCopy are non-empty by AppCommonUtil.isEmpty; both
     * start as empty strings, so a freshly built item returns false.
     */
    public boolean hasSyncSource() {
        return !AppCommonUtil.isEmpty(remoteId)
                && !AppCommonUtil.isEmpty(localCopy);
    }

    // copy constructor
    public FileListItem(FileListItem copy) {
        // Shallow field-by-field copy: primitives are copied and strings share the same immutable
        // references. creator and source are not copied and stay null in the new object.
        this.itemType = copy.itemType;
        this.path = copy.path;
        this.folder = copy.folder;
        this.name = copy.name;
        this.createTime = copy.createTime;
        this.lastModified = copy.lastModified;
        this.fileSize = copy.fileSize;
        this.thumbnailPath = copy.thumbnailPath;
        this.selected = copy.selected;
        this.mimeType = copy.mimeType;
        this.childCount = copy.childCount;
        this.subtitle = copy.subtitle;
        this.extra = copy.extra;

        this.syncPath = copy.syncPath;
        syncParentPath = copy.syncParentPath;
        this.childName = copy.childName;

        this.tag = copy.tag;
        this.owner = copy.owner;
        this.version = copy.version;
        this.note = copy.note;
        this.summary = copy.summary;
        this.starred = copy.starred;
        this.remoteId = copy.remoteId;
        this.localCopy = copy.localCopy;

        // sync
        this.syncOwner = copy.syncOwner;
        this.syncState = copy.syncState;
        this.syncCount = copy.syncCount;
    }
}
