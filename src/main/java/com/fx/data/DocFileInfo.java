package com.fx.data;

/** Size and modification time of an open document's file, as the reader last saw them. */
public class DocFileInfo {
    public long size;
    public long lastModified;
}
