/*
 * Renames a file on disk and, only when the rename succeeds, announces the move through the event
 * manager and replaces the old path in the opened-files table.
 */
package com.fx.uicontrol.filelist.imp;

import com.fx.app.AppManager;

import java.io.File;

public class FileRenameUtil {

    public static boolean renameFile(String path, String newName) {
        final File srcFile = new File(path);

        if (!srcFile.exists()) {
            return false;
        }
        // newName is used as the full destination path, not as a name inside the source file's
        // folder.
        final File destFile = new File(newName);
        if (srcFile.renameTo(destFile)) {
            AppManager.getInstance().getEventManager().dispatchContentSaved(false, destFile.getPath(), path);
            OpenedFilesTable.updateOpenedPath(destFile.getPath(), path);
            return true;
        }
        return false;

    }

}
