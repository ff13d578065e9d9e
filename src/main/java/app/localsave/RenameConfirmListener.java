/*
 * Confirms a rename in the cloud save flow. It builds the new name inside the temp folder; if that
 * file already exists locally it only shows a toast. Otherwise it renames the temp file and
 * uploads it, and RenameUploadCallback reports the result.
 */
package app.localsave;

import android.view.View;
import android.widget.EditText;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

import app.document.FileUtils2;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;

import java.io.File;

class RenameConfirmListener implements View.OnClickListener {
    /**
     * Link to RenameClickListener, through which the task's temp path and Message are reached.
     */
    final RenameClickListener clickListener;
    final EditText input;
    final ConfirmDialog dialog;

    RenameConfirmListener(RenameClickListener clickListener, EditText input, ConfirmDialog dialog) {
        this.clickListener = clickListener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A second tap right after the first is ignored, so the rename and upload run once.
        if (AppCommonUtil.isFastDoubleClick()) {
            return;
        }

        // Same folder and extension, new base name: temp ".../extractTmp/report.pdf" with input "
        // draft " gives ".../extractTmp/draft.pdf".
        String newfileName = FileUtils2.getParentPathWithSlash(clickListener.check.callback.task.path) + input.getText().toString().trim() + "." + FileUtils2.getExtension(clickListener.check.callback.task.path);
        File file = new File(newfileName);
        // The check is against the local temp folder, not the cloud listing; on a clash the dialog
        // stays open.
        if (file.exists()) {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getString(R.string.fm_file_exist));
        } else {
            dialog.dismiss();
            clickListener.check.callback.task.module.showProgress();
            FmParams params = new FmParams();
            // The temp file takes the new name before the upload, so slot 0 points at the renamed
            // file.
            new File(clickListener.check.callback.task.path).renameTo(file);
            params.setValue(0, newfileName);
            AppManager.getInstance().getResourceManager().dispatch("SaveCloudUpload", params, new RenameUploadCallback(this));
        }
    }
}
