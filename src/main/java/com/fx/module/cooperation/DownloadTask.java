/*
 * Downloads the current share into a chosen folder on a background runner, then reports through
 * the module's UI handler. It picks a unique path for the share's file name and creates an empty
 * file there only if the path resolves inside the folder. It then downloads into that file, with
 * progress going to DownloadProgressCallback. Finally it closes the download dialog and sends a
 * message with what set to 10, the path in obj and the outcome in arg1.
 */
package com.fx.module.cooperation;

import android.os.Message;

import app.document.FileUtils2;

import com.fx.uicontrol.progress.UICircleProgressBar;

import java.io.File;
import java.io.IOException;

class DownloadTask implements Runnable
{
    final ShareDownloadListener listener;
    final String folder;
    final UICircleProgressBar progressBar;

    DownloadTask(ShareDownloadListener listener, String folder, UICircleProgressBar progressBar)
    {
        this.listener = listener;
        this.folder = folder;
        this.progressBar = progressBar;
    }

    public void run()
    {
        Message msg = new Message();
        msg.what = 10;
        // The unique path, not the raw name, goes into msg.obj, so the handler learns the name
        // actually used.
        String dest = FileUtils2.getUniquePath(folder + "/" + listener.module.currentShare.fileName);
        msg.obj = dest;
        msg.arg1 = 0; // 1 if the file cannot be created, otherwise the result of downloadFile
        File destFile = new File(dest);
        // A name with parts such as ".." can resolve outside the folder; that case counts as
        // failure and creates nothing.
        if (!isInFolder(destFile)) {
            msg.arg1 = 1;
        } else {
            // mkdirs covers a file name that contains subfolders; its result is not checked, and a
            // missing parent surfaces as the IOException below.
            destFile.getParentFile().mkdirs();
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                msg.arg1 = 1;
            }
        }
        if (msg.arg1 == 0) {
            // The download runs only after the empty file exists, and its return value replaces
            // arg1 as the final result.
            msg.arg1 = listener.module.cooperationApi.downloadFile(listener.module.currentShare, dest, new DownloadProgressCallback(this));
        }
        // The dialog is dismissed on success and failure alike, before the result is sent.
        listener.module.moreDialog.dismiss();
        listener.module.uiHandler.sendMessage(msg);
    }

    private boolean isInFolder(File file)
    {
        try {
            String base = new File(folder).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The added separator stops a sibling such as "/data/docs2/x" from passing as inside
            // "/data/docs".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }
}
