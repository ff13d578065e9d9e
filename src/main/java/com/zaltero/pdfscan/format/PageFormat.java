package com.zaltero.pdfscan.format;

import java.io.Serializable;

/**
 * A named page size in millimetres. A size of 0 x 0 means the picture keeps its own proportions.
 */
public class PageFormat implements Serializable {
    private final String name;
    private final int width;
    private final int height;

    public PageFormat(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
