/*
 * Uploads the cached file at targetPath into the browser's current directory on the dialog's
 * current cloud. It first lists that directory into a fresh list, then checks each selected item's
 * name against it. On a clash the task posts DuplicateCheckTask to the UI thread so the replace
 * prompt decides. With no clash it uploads at once and reports the result by toast.
 */
package app.cloud;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.filelist.imp.FileListItem;

import app.document.FileUtils2;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class UploadFilesTask implements Runnable {
    final List selectedFiles;
    final String targetPath;
    final CloudSelectDialog dialog;

    UploadFilesTask(final CloudSelectDialog dialog, final List selectedFiles, final String targetPath) {
        this.dialog = dialog;
        this.selectedFiles = selectedFiles;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        final FileListItem currentDir = this.dialog.fileBrowser.getCurrentDir();
        final ArrayList<FileListItem> children = new ArrayList<>();
        // With an empty listing no name can clash, so every file goes straight to upload.
        this.dialog.currentCloud.account.listChildren(AppManager.getInstance().getActivity(), this.dialog.currentCloud, currentDir, children);
        for (Object selectedFile : selectedFiles) {
            final FileListItem file = (FileListItem) selectedFile;
            FileListItem existing = FileUtils2.findFileItemByPath(file.name, children);
            if (existing != null) {
                // The spinner is closed before the replace prompt appears; CopyOnConfirmTask opens
                // a new one if the user confirms.
                this.dialog.dismissProgressDialog();
                AppManager.getInstance().getMainHandler().runOnUiThread(new DuplicateCheckTask(this, file, existing, currentDir));
            } else {
                FileListItem folder = new FileListItem();
                folder.path = currentDir.path;
                folder.childName = currentDir.childName;
                folder.syncPath = currentDir.syncPath;
                // A nonzero result from uploadToFolder is a failure.
                if (this.dialog.currentCloud.account.uploadToFolder(AppManager.getInstance().getActivity(), this.dialog.currentCloud, folder, this.targetPath, null, 0) != 0) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showToast(R.string.nui_failed_copy);
                } else {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showToast(R.string.nui_success_copy);
                }

                // The cached local copy is deleted after a direct upload, whatever its result. On
                // a clash it stays for CopyOnConfirmTask to upload later.
                File localFile = new File(this.targetPath);
                if (localFile.exists()) {
                    localFile.delete();
                }
                this.dialog.dismissProgressDialog();
            }
        }
    }

}
