/*
 * Handles the replace choice when the cloud folder already has a file with the chosen name: it
 * uploads the temp file under the same name and lets CloudUploadCallback report the result.
 */
package app.localsave;

import android.view.View;

import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.uicontrol.dialog.ConfirmDialog;

class ReplaceConfirmListener implements View.OnClickListener {
    final CloudOverwriteCheck check;
    final ConfirmDialog dialog;

    ReplaceConfirmListener(CloudOverwriteCheck check, ConfirmDialog dialog) {
        this.check = check;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        //replace file
        check.callback.task.module.showProgress();
        FmParams params = new FmParams();
        // Same temp path as the direct upload, so the cloud file keeps the existing name.
        params.setValue(0, check.callback.task.path);
        AppManager.getInstance().getResourceManager().dispatch("SaveCloudUpload", params, new CloudUploadCallback(this));
        dialog.dismiss();
    }
}
