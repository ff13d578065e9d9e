/*
 * Contract between a file list adapter and its host: the host owns the item list, selection and
 * select-mode state, and supplies icons and refreshes by path.
 */
package com.fx.uicontrol.filelist;

import android.view.View;

import com.fx.uicontrol.filelist.imp.FileListItem;

import java.util.List;

public interface FileListCallback {

    void refreshItem(String filePath);

    boolean isItemSelected(int position);

    boolean isSelectMode();

    int getIconResource(String path);

    /**
     * @return 是否允许选择，false 不允许选择。
     */
    boolean onItemCheckChanged(boolean isChecked, int position, FileListItem item);

    int getSelectedCount();

    View getItemView(int position);

    List<FileListItem> getDataSource();

    boolean isListEmpty();
}
