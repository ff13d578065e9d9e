/*
 * Lets a file list report check-state counts, item clicks and path changes to its host, and fetch
 * the host's items.
 */
package com.zaltero.uiextensions.controls.filebrowser;

import android.view.View;

import com.zaltero.uiextensions.controls.filebrowser.impl.FileItem;

import java.util.List;

public interface FileListCallback<T extends FileItem> {
    void onItemsCheckedChanged(boolean isAllChecked, int curCheckedCount, int curLevelAbleCheckCount);

    void onItemClicked(View view, FileItem item);

    void onPathChanged(String path);

    List<T> getDataSource();
}
