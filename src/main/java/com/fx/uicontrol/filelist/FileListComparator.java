/*
 * Orders file list entries for one of six sort modes: name, modification time or size, each
 * ascending or descending. Entries of different itemType never reach the chosen key, and the
 * higher itemType always sorts first, even in descending modes. Names with a leading number
 * compare numerically before falling back to a Chinese-locale collator. Call setSortMode before
 * sorting; any exception inside a comparison makes the pair compare equal.
 */
package com.fx.uicontrol.filelist;

import com.fx.uicontrol.filelist.imp.FileListItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 用于列表的排序比较
 */
public class FileListComparator implements Comparator<FileListItem> {

    /**
     * Values outside 0 to 5 go through the default branch and behave like 0, name ascending.
     */
    private int sortMode = 0;
    /**
     * Typed as Comparator<Object> because Collator implements that interface; the Chinese locale
     * decides how non-numeric names are ordered.
     */
    private Comparator<Object> collator;

    public FileListComparator() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare(FileListItem lsi, FileListItem rsi) {
        try {
            switch (sortMode) {
                case 0:  // 按名称
                    // Within one type, order by name. Example: for "2.pdf" and "10.pdf" the
                    // leading numbers 2 and 10 put "2.pdf" first, which plain text order would
                    // reverse.
                    if (lsi.itemType == rsi.itemType) {
                        Integer lint = parseLeadingNumber(lsi.name);
                        Integer rint = parseLeadingNumber(rsi.name);

                        // Numeric order applies only when both names start with digits; if either
                        // gives -1 the collator decides, so "10a" against "abc" is ordered as
                        // text.
                        if (lint >= 0 && rint >= 0) {
                            int result = Integer.compare(lint, rint);
                            if (result == 0) {
                                return collator.compare(lsi.name, rsi.name);
                            } else {
                                return result;
                            }
                        } else {
                            return collator.compare(lsi.name, rsi.name);
                        }
                    } else {
                        // Mixed types: the higher itemType comes first, e.g. left type 2 against
                        // right type 0 gives 0 - 2, negative, so the type 2 entry sorts before.
                        return rsi.itemType - lsi.itemType;
                    }
                case 1: // 按名称降序
                    if (lsi.itemType == rsi.itemType) {
                        Integer lint = parseLeadingNumber(lsi.name);
                        Integer rint = parseLeadingNumber(rsi.name);

                        if (lint >= 0 && rint >= 0) {
                            // Arguments are swapped to invert numeric order, and a tie is broken
                            // by the negated collator result.
                            int result = Integer.compare(rint, lint);
                            if (result == 0) {
                                return -1 * collator.compare(lsi.name, rsi.name);
                            } else {
                                return result;
                            }
                        } else {
                            return -1 * collator.compare(lsi.name, rsi.name);
                        }
                    } else {
                        return rsi.itemType - lsi.itemType;
                    }

                case 2:  // 按修改时间升序
                    if (lsi.itemType == rsi.itemType) {
                        // Only the sign of the difference is returned, so large time gaps never
                        // have to fit in an int.
                        long diff = lsi.lastModified - rsi.lastModified;
                        if (diff > 0)
                            return 1;
                        if (diff < 0)
                            return -1;
                        return 0;
                    } else {
                        return rsi.itemType - lsi.itemType;
                    }
                case 3: // 按修改时间降序
                    if (lsi.itemType == rsi.itemType) {
                        long diff = rsi.lastModified - lsi.lastModified;
                        if (diff > 0)
                            return 1;
                        if (diff < 0)
                            return -1;
                        return 0;
                    } else {
                        return rsi.itemType - lsi.itemType;
                    }
                case 4:  // 按文件大小升序
                    if (lsi.itemType == rsi.itemType) {
                        return Long.compare(lsi.fileSize, rsi.fileSize);
                    } else {
                        return rsi.itemType - lsi.itemType;
                    }

                case 5: // 按文件大小降序
                    if (lsi.itemType == rsi.itemType) {
                        return Long.compare(rsi.fileSize, lsi.fileSize);
                    } else {
                        return rsi.itemType - lsi.itemType;
                    }

                // Same as mode 0.
                default:
                    if (lsi.itemType == rsi.itemType) {
                        Integer lint = parseLeadingNumber(lsi.name);
                        Integer rint = parseLeadingNumber(rsi.name);

                        if (lint >= 0 && rint >= 0) {
                            int result = Integer.compare(lint, rint);
                            if (result == 0) {
                                return collator.compare(lsi.name, rsi.name);
                            } else {
                                return result;
                            }
                        } else {
                            return collator.compare(lsi.name, rsi.name);
                        }
                    } else {
                        return rsi.itemType - lsi.itemType;
                    }
            }
        }catch(Exception e ){
            // Covers, for example, a null name reaching parseLeadingNumber; such pairs compare as
            // equal instead of aborting the sort.
            return  0;
        }
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Returns the run of digits at the start of the name, read up to the first dot, or -1 when
     * there is none. Examples: "12abc.pdf" gives 12, "report.pdf" gives -1.
     */
    Integer parseLeadingNumber(String name) {
        int i = name.indexOf(".");
        String xx = name;
        // A dot at index 0 is not taken as a separator, so ".5x" keeps its whole text and gives -1
        // because its first character is not a digit.
        if (i > 0) {
            xx =  name.substring(0, i);
        }
        char[] cc = xx.toCharArray();
        StringBuilder sb = new StringBuilder();
        int j;
        for (j = 0; j < cc.length; j++) {
            if (!Character.isDigit(cc[j])) {
                break;
            }
            sb.append(cc[j]);
        }

        if (sb.length() == 0) {
            return -1;
        }

        // A digit run too large for an int, such as "99999999999", throws here and ends as -1, so
        // the collator decides.
        try {
            return Integer.parseInt(sb.toString());
        } catch (NumberFormatException e) {

        }
        return -1;
    }
}
