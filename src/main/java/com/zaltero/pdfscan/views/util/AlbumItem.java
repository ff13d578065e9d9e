package com.zaltero.pdfscan.views.util;

/**
 * One picture of the gallery, by its file path.
 */
public class AlbumItem {
    private final String path;

    public AlbumItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The picture's address for the image loader. */
    public String getImageUri() {
        return "file://" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlbumItem && ((AlbumItem) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
