package com.zaltero.uiextensions.controls.menu;

/** The reader's menu: groups of entries under ids. */
public interface IMenuView {
    /** The group of that id, made empty on first use. */
    IMenuGroup getGroup(int groupId);

    IMenuGroup getGroupAt(int index);

    /** The group at the index, or null past the last one. */
    IMenuGroup getGroupAtIfExists(int index);

    void removeGroup(int groupId);

    void setFileLocationIcon(int iconRes);

    void close();
}
