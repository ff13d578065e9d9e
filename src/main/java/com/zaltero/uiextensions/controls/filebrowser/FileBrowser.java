/*
 * Declares what a file-browsing component exposes: its current path and loaded items, loading from
 * a root path with a callback, sorting through a FileComparator with reversal, visibility, and its
 * content view.
 */
package com.zaltero.uiextensions.controls.filebrowser;

import android.view.View;

import com.zaltero.uiextensions.controls.filebrowser.impl.FileItem;
import com.zaltero.uiextensions.controls.filebrowser.impl.FileLoader;

import java.util.List;

public interface FileBrowser {

    String getPath();

    List<FileItem> getItems();

    void loadFiles(String rootPath, FileLoader.LoadCallback callback);

    void setShowing(boolean show);

    void setPath(String path);

    void refresh();

    FileComparator getComparator();

    void setReversed(boolean isReversed);

    interface ItemStatus {
        int getType();

        boolean isSelectable();
    }

    View getContentView();
}
