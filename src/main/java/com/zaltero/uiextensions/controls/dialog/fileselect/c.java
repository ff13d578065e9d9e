package com.zaltero.uiextensions.controls.dialog.fileselect;

/** A file picked in a file selection dialog: its name ({@code a}) and path ({@code b}). */
public class c {
    public String a;
    public String b;
    public boolean isDir;

    public c(String name, String path, boolean isDir) {
        this.a = name;
        this.b = path;
        this.isDir = isDir;
    }
}
