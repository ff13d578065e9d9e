package com.fx.security.rms.watermark;

/**
 * One row of the page range list: its label, the typed page text, whether it is chosen, and its
 * type (0 all, 1 pages, 2 even, 3 odd).
 */
class PageRangeItem {
    String label;
    String text;
    boolean selected;
    int type;

    PageRangeItem(String label, String text, boolean selected, int type) {
        this.label = label;
        this.text = text;
        this.selected = selected;
        this.type = type;
    }
}
