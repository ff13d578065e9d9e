/*
 * When the save-as folder picker confirms a path, copies the file at the originating
 * SaveClickListener's path to that destination; cancelling does nothing.
 */
package com.fx.module.template;

import com.fx.uicontrol.dialog.fileselect.SaveAsController;

import app.document.FileUtils2;

import java.io.File;

class FolderPickCallback implements SaveAsController.Callback {

    final SaveClickListener predecessor;

    FolderPickCallback(SaveClickListener predecessor) {
        this.predecessor = predecessor;
    }

    @Override
    public void onOkClick(String path) {
        FileUtils2.copyFile(new File(predecessor.path), new File(path));
    }

    @Override
    public void onCancelClick() {
    }
}
