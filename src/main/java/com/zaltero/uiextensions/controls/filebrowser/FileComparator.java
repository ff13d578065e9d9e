/*
 * Orders FileItems for a file list. Items of different types always sort by type, and the chosen
 * sort type decides the order only among items of equal type.
 */
package com.zaltero.uiextensions.controls.filebrowser;

import com.zaltero.uiextensions.controls.filebrowser.impl.FileItem;

import java.util.Comparator;

public class FileComparator implements Comparator<FileItem> {

    /**
     * 1 sorts by name descending, 2 by date ascending, 3 by date descending, 4 by size ascending,
     * 5 by size descending; 0 and any other value sort by name ascending, ignoring case.
     */
    private int sortType = 0;

    // Items of different types are ordered by type (higher first); the sort type applies within a type.
    @Override
    public int compare(FileItem item1, FileItem item2) {
        // The type difference puts the higher type first: an item of type 2 against one of type 1
        // gives 1 - 2 = -1, so the type 2 item comes first.
        switch (sortType) {
            case 1:
                if (item1.type == item2.type)
                    return item1.name.compareToIgnoreCase(item2.name) * -1;
                else
                    return item2.type - item1.type;
            case 2:
                if (item1.type == item2.type) {
                    // Only the sign of the difference is returned, so the result is always -1, 0
                    // or 1 rather than the raw difference.
                    if (item1.date - item2.date > 0) {
                        return 1;
                    } else if (item1.date - item2.date < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else
                    return item2.type - item1.type;
            case 3:
                if (item1.type == item2.type) {
                    if (item2.date - item1.date > 0) {
                        return 1;
                    } else if (item2.date - item1.date < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else
                    return item2.type - item1.type;
            case 4:
                if (item1.type == item2.type) {
                    if (item1.size > item2.size) {
                        return 1;
                    } else if (item1.size < item2.size) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else
                    return item2.type - item1.type;
            case 5:
                if (item1.type == item2.type) {
                    if (item2.size > item1.size) {
                        return 1;
                    } else if (item2.size < item1.size) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else
                    return item2.type - item1.type;
            default:
                if (item1.type == item2.type)
                    return item1.name.compareToIgnoreCase(item2.name);
                else
                    return item2.type - item1.type;
        }
    }

    /**
     * Affects only the sorts made after the call; it does not re-sort anything itself.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
