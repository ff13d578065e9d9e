package com.zaltero.uiextensions.controls.filebrowser.impl;

public interface FileItem {

    Object type = null;

    Object name = null;

    Object date = null;

    Object size = null;
}
