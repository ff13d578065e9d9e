/*
 * Handles the Save button of the prompt shown after a template copy closes: it dismisses the
 * prompt and then exports the copy found at path. With storage permission the user picks a
 * destination through SaveAsController, and FolderPickCallback does the copy on confirm. Without
 * it, the file goes straight into the downloads collection, and a success toast appears only when
 * a Uri comes back.
 */
package com.fx.module.template;

import android.net.Uri;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.SaveAsController;
import com.fx.util.res.FmResource;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

class SaveClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final String path;

    SaveClickListener(TemplateDocListener listener, ConfirmDialog dialog, String path) {
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
        // Default destination offered in the picker: the app's download folder plus the source's
        // file name, so a copy named Resume.pdf is proposed as .../Resume.pdf there.
        String filePath = StoragePaths.getDownloadZalteroPath() + "/" + FileUtils2.getFileName(path);
        if (AppCommonUtil.hasStoragePermission()) {
            SaveAsController dlg = new SaveAsController(AppManager.getInstance().getActivity(), filePath, "pdf", new FolderPickCallback(this));
            dlg.show();
        } else {
            FileUtils2.SaveRequest request = new FileUtils2.SaveRequest();
            request.fileName = FileUtils2.getFileName(path);
            request.filePath = path;
            request.subDir = "/";
            // A null Uri means the export did not happen, and no toast is shown.
            Uri savePath = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), request);
            if (savePath != null) {
                AppManager.getInstance().getStatistics();
                ToastUtil.show(String.format(FmResource.getString(R.string.nui_saved_successful), ""));
            }
        }
    }
}
