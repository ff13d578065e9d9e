/*
 * Holds the display and permission data for one attached file in the attachments list. It is a
 * plain holder: every setter stores its value unchanged, with no checks and no links between
 * fields. Strings stay null until set, booleans start false and the count starts at 0. The page
 * index starts at -1, meaning no page was set.
 */
package com.zaltero.uiextensions.modules.panel.bean;

/**
 * An attached file in the attachments list: flag 0 for a file attached to the document, 2 for
 * one in a file attachment annotation (found by page and unique id).
 */
public class FileBean extends BaseBean {
    private String mTitle;
    private String mName;
    private String mDate;
    private String mDesc;
    private String mSize;
    private String mUuid;
    private int mFlag;
    /**
     * Stays -1 unless setPageIndex is called, so a document-level attachment that never sets it
     * keeps -1.
     */
    private int mPageIndex = -1;
    private int mCount;
    /**
     * Read and written through isShowLable and setShowLable.
     */
    private boolean mShowLabel;
    private boolean mCanDelete;
    /**
     * The can-flags and the two permission flags are stored separately; setting one never changes
     * another.
     */
    private boolean mCanFlatten;
    private boolean mCanComment;
    /**
     * Set only through setWithModificationPermission; nothing here derives it from the other
     * flags.
     */
    private boolean mWithModificationPermission;
    private boolean mWithDeletePermission;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public boolean isShowLable() {
        return mShowLabel;
    }

    public void setShowLable(boolean show) {
        mShowLabel = show;
    }

    public boolean canDelete() {
        return mCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        mCanDelete = canDelete;
    }

    public boolean canFlatten() {
        return mCanFlatten;
    }

    public void setCanFlatten(boolean canFlatten) {
        mCanFlatten = canFlatten;
    }

    public boolean canComment() {
        return mCanComment;
    }

    public void setCanComment(boolean canComment) {
        mCanComment = canComment;
    }

    public boolean isWithModificationPermission() {
        return mWithModificationPermission;
    }

    public void setWithModificationPermission(boolean permission) {
        mWithModificationPermission = permission;
    }

    public boolean isWithDeletePermission() {
        return mWithDeletePermission;
    }

    public void setWithDeletePermission(boolean permission) {
        mWithDeletePermission = permission;
    }
}
