package com.zaltero.pdfscan.format;

import android.content.res.Resources;

import com.zaltero.pdfscan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The listed paper sizes (mm, portrait) and the one currently chosen.
 */
public class PageFormats {
    /** Keeps the picture's proportions; its name is the "original" string once a list is built. */
    public static PageFormat ORIGINAL_PAGE_FORMAT = new PageFormat("Original", 0, 0);

    private final List<PageFormat> pageFormats = new ArrayList<>();
    private PageFormat currentPageFormat;

    public PageFormats(Resources res) {
        ORIGINAL_PAGE_FORMAT = new PageFormat(res.getString(R.string.scan_string_original), 0, 0);
        pageFormats.add(new PageFormat("A3", 297, 420));
        pageFormats.add(new PageFormat("A4", 210, 297));
        pageFormats.add(new PageFormat("A5", 148, 210));
        pageFormats.add(new PageFormat("B4", 250, 353));
        pageFormats.add(new PageFormat("B5", 176, 250));
        pageFormats.add(new PageFormat("Letter", 216, 279));
        pageFormats.add(new PageFormat("Legal", 216, 356));
        currentPageFormat = ORIGINAL_PAGE_FORMAT;
    }

    public List<PageFormat> getPageFormats() {
        return pageFormats;
    }

    /** The index of the listed format with that name, or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < pageFormats.size(); i++) {
            if (pageFormats.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public PageFormat get(int index) {
        return pageFormats.get(index);
    }

    public PageFormat getCurrentPageFormat() {
        return currentPageFormat;
    }

    public void setCurrentPageFormat(PageFormat format) {
        currentPageFormat = format;
    }
}
