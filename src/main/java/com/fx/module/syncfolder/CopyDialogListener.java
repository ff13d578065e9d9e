/*
 * Folder-picker callback for copying one sync list item. A non-empty chosen path is checked with
 * canPaste, the progress dialog is shown, and a CopyTask holding this listener's module and item
 * is posted to the main handler.
 */
package com.fx.module.syncfolder;

import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import app.util.AppCommonUtil;

class CopyDialogListener implements FolderSelectDialog.FolderSelectListener {
    final SyncFolderModule module;
    final FileListItem item;

    CopyDialogListener(SyncFolderModule module, FileListItem item) {
        this.module = module;
        this.item = item;
    }

    @Override
    public void onFolderSelected(String folderPath, String origin) {
        if (!AppCommonUtil.isEmpty(folderPath)) {
            if (module.canPaste(item, folderPath)) {
                module.showProgress();
                AppManager.getInstance().getMainHandler().runOnUiThread(new CopyTask(this, folderPath));
            }
        }
    }
}
