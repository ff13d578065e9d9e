/*
 * Runs on the UI thread once the document has been written to the cloud temp file, and decides how
 * that file reaches the cloud folder. If the chosen name is already in the folder listing, a
 * warning dialog offers replace (ReplaceConfirmListener) or rename (RenameClickListener).
 * Otherwise the file is uploaded at once. In each case an upload callback later sends the task's
 * what-12 Message to the module's result handler.
 */
package app.localsave;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

class CloudOverwriteCheck implements Runnable {
    /**
     * Link back to CloudSaveTask, which holds the module, temp path, file name, folder listing and
     * the result Message used below.
     */
    final CloudSaveCallback callback;

    CloudOverwriteCheck(CloudSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Exact, case-sensitive match against names in the listing fetched before the save, so
        // "a.pdf" does not clash with an existing "A.pdf".
        if (callback.task.module.containsFile(callback.task.fileName, callback.task.fileList)) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
            confirmDialog.setTitle(FmResource.getString(R.string.nui_warning));
            confirmDialog.getMessageView().setText(FmResource.getString(R.string.nui_replace_file));
            confirmDialog.getMessageView().setVisibility(View.VISIBLE);
            confirmDialog.getInputView().setVisibility(View.GONE);
            confirmDialog.getPositiveButton().setEnabled(true);
            confirmDialog.getPositiveButton().setOnClickListener(new ReplaceConfirmListener(this, confirmDialog));
            // The negative button leads to renaming, not cancelling; both listeners keep this
            // instance so they can reach the task.
            confirmDialog.getNegativeButton().setOnClickListener(new RenameClickListener(this, confirmDialog));
            confirmDialog.show();
        } else {
            // The progress dialog is usually still showing from saveToCloud, and showProgress only
            // builds a new one when none is showing.
            callback.task.module.showProgress();
            FmParams params = new FmParams();
            // Param 0 is the local temp file; its name becomes the name in the cloud folder.
            params.setValue(0, callback.task.path);
            AppManager.getInstance().getResourceManager().dispatch("SaveCloudUpload", params, new CloudUploadResultCallback(this));
        }
    }
}
