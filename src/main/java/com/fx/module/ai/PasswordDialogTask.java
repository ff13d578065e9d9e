/*
 * Builds and shows the password dialog for ExportTask. It keeps the saved copy's path and the
 * output path for the later load and conversion steps.
 */
package com.fx.module.ai;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;

class PasswordDialogTask implements Runnable {
    final ExportTask exportTask;
    final String filePath;
    final String outputPath;

    PasswordDialogTask(ExportTask exportTask, String filePath, String outputPath) {
        this.exportTask = exportTask;
        this.filePath = filePath;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        // The dialog is stored on the module so that PasswordConfirmListener can read its input
        // and dismiss it.
        exportTask.permissionCallback.module.confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        exportTask.permissionCallback.module.confirmDialog.setTitle(R.string.fx_string_warnning);
        exportTask.permissionCallback.module.confirmDialog.getInputView().setVisibility(View.VISIBLE);
        exportTask.permissionCallback.module.confirmDialog.getMessageView().setText(AppManager.getInstance().getContext().getString(R.string.export_password_tips));
        exportTask.permissionCallback.module.confirmDialog.getMessageView().setVisibility(View.VISIBLE);
        exportTask.permissionCallback.module.confirmDialog.getPositiveButton().setEnabled(false);
        // Both button listeners hold this task, which gives them the paths and, through
        // exportTask, the module.
        exportTask.permissionCallback.module.confirmDialog.getNegativeButton().setOnClickListener(new PasswordDialogCancelListener(this));
        exportTask.permissionCallback.module.confirmDialog.getPositiveButton().setOnClickListener(new PasswordConfirmListener(this));
        exportTask.permissionCallback.module.confirmDialog.getDialog().setCanceledOnTouchOutside(false);
        exportTask.permissionCallback.module.confirmDialog.show();
    }
}
