/*
 * A gallery folder: its absolute path, which identifies it in lookups, its display name, and a
 * picture list that is filled after construction.
 */
package com.zaltero.pdfscan.views.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the gallery with its pictures.
 */
public class AlbumFolder {
    private final String path;
    private final String name;
    private final List<AlbumItem> photos = new ArrayList<>();

    public AlbumFolder(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list, not a copy; the folder scan adds pictures through it.
     */
    public List<AlbumItem> getPhotos() {
        return photos;
    }
}
