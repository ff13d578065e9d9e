/*
 * Runs after the replace prompt. When the user confirmed, it deletes the existing remote item from
 * the current cloud, then uploads the cached local file into the folder the upload started in and
 * reports the result by toast. A declined prompt does nothing.
 */
package app.cloud;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.filelist.imp.FileListItem;

import com.fx.app.toast.ToastUtil;

import java.util.ArrayList;

class CopyOnConfirmTask implements Runnable {
    final DuplicateCheckCallback callback;
    final boolean confirmed;

    CopyOnConfirmTask(final DuplicateCheckCallback callback, final boolean confirmed) {
        this.callback = callback;
        this.confirmed = confirmed;
    }

    @Override
    public void run() {
        if (this.confirmed) {
            ArrayList<FileListItem> toDelete = new ArrayList<>();
            toDelete.add(this.callback.task.existing);
            // A nonzero result from deleteItems ends the task here, so no upload follows a failed
            // delete.
            if (this.callback.task.uploadTask.dialog.currentCloud.account.deleteItems(this.callback.task.uploadTask.dialog.currentCloud, toDelete) != 0) {
                AppManager.getInstance().getStatistics();
                ToastUtil.showToast(R.string.nui_failed_copy);
                return;
            }

            this.callback.task.uploadTask.dialog.showProgressDialog();
            // Only path, childName and syncPath are copied into the folder item, matching what
            // UploadFilesTask passes for a direct upload.
            FileListItem folder = new FileListItem();
            folder.path = this.callback.task.folder.path;
            folder.childName = this.callback.task.folder.childName;
            folder.syncPath = this.callback.task.folder.syncPath;
            // A zero result from uploadToFolder counts as success, as in UploadFilesTask.
            if (this.callback.task.uploadTask.dialog.currentCloud.account.uploadToFolder(AppManager.getInstance().getActivity(), this.callback.task.uploadTask.dialog.currentCloud, folder, this.callback.task.uploadTask.targetPath, null, 0) != 0) {
                AppManager.getInstance().getStatistics();
                ToastUtil.showToast(R.string.nui_failed_copy);
            } else {
                AppManager.getInstance().getStatistics();
                ToastUtil.showToast(R.string.nui_success_copy);
            }

            this.callback.task.uploadTask.dialog.dismissProgressDialog();
        }

    }
}
