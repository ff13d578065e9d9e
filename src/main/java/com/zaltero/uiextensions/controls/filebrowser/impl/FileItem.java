package com.zaltero.uiextensions.controls.filebrowser.impl;

/** A file or folder of a file browser: its name, path, kind, modified date and size. */
public class FileItem {
    public String name;
    public String path;
    /** Folders sort before files by this kind number. */
    public int type;
    public long date;
    public long size;
}
