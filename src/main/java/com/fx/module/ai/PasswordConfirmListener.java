/*
 * Confirm button of the export password dialog.
 */
package com.fx.module.ai;

import android.view.View;

import com.fx.app.AppManager;

class PasswordConfirmListener implements View.OnClickListener {
    final PasswordDialogTask dialogTask;

    PasswordConfirmListener(PasswordDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(View v) {
        // The trimmed input goes into module.convertResult, the shared slot that
        // LoadPasswordDocTask and ConvertRetryTask read, before the dialog is dismissed.
        dialogTask.exportTask.permissionCallback.module.convertResult = dialogTask.exportTask.permissionCallback.module.confirmDialog.getInputView().getText().toString().trim();
        dialogTask.exportTask.permissionCallback.module.confirmDialog.dismiss();
        // Opening the PDF with the typed password runs in the background.
        AppManager.getInstance().getMainHandler().runInBackground(new LoadPasswordDocTask(this));
    }
}
