package com.zaltero.uiextensions.controls.dialog.fileselect;

/** A file picked in a file selection dialog: its name and path. */
public class FileItem {
    public String name;
    public String path;
    public boolean isDir;

    public FileItem(String name, String path, boolean isDir) {
        this.name = name;
        this.path = path;
        this.isDir = isDir;
    }
}
