package com.zaltero.uiextensions.controls.menu;

import java.util.List;

/** A group of menu entries, under an id; a submenu's group has the entry that opens it as parent. */
public interface IMenuGroup {
    int getGroupId();

    IMenuItem getParentItem();

    List<IMenuItem> getItems();

    IMenuItem getItem(int itemId);

    void addItem(IMenuItem item);

    /** Adds an entry with that icon and title at the index. */
    IMenuItem addItemAt(int index, int iconRes, String title);

    /** Adds an entry with that id, icon and title at the index. */
    IMenuItem addItemAt(int index, int itemId, int iconRes, String title);

    void removeItem(IMenuItem item);

    /** Removes the entry with that id. */
    void removeItem(int itemId);

    void removeItemAt(int index);
}
