/*
 * Keeps menu groups in a list sorted by ascending group id and forwards item changes to the
 * matching group. Subclasses must implement onGroupsChanged, which addGroup calls after every
 * insertion attempt.
 */
package app.menu;

import java.util.ArrayList;

public abstract class MenuContainer {
    protected ArrayList<MenuGroup> groups = new ArrayList<MenuGroup>();

    protected MenuContainer() {

    }

    /**
     * Inserts before the first group whose id is greater than or equal to the new one, so a group
     * with a repeated id goes ahead of the existing one; if no such group exists, it is appended.
     * The same object is never added twice, yet onGroupsChanged still runs.
     */
    public void addGroup(MenuGroup group) {
        if (groups.size() != 0) {
            int groupId = group.getId();
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                if (groupId <= groups.get(i).getId()) {
                    if (!groups.contains(group))
                        groups.add(i, group);
                    break;
                }
                if (i == size - 1) {
                    if (!groups.contains(group))
                        groups.add(group);
                    break;
                }
            }
        } else {
            groups.add(group);
        }
        onGroupsChanged();
    }

    protected abstract void onGroupsChanged();

    /**
     * Only the first group with a matching id receives the item; nothing happens if no group
     * matches.
     */
    public void addItem(int groupId, MenuItem2 item) {
        if (groups.size() > 0) {
            for (MenuGroup group : groups) {
                if (group.getId() == groupId) {
                    group.addItem(item);
                    break;
                }
            }
        }
    }

    public MenuGroup getGroup(int groupId) {
        if (groups.size() > 0) {
            for (MenuGroup group : groups) {
                if (group.getId() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Unlike addItem, every group with a matching id is asked to remove the item.
     */
    public void removeItem(int groupId, int itemId) {
        if (groups.size() > 0) {
            for (MenuGroup group : groups) {
                if (group.getId() == groupId) {
                    group.removeItemById(itemId);
                }
            }
        }
    }
}
