package com.zaltero.uiextensions.controls.filebrowser.impl;

public interface FileItem {
}
