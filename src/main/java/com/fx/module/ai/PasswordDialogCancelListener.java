/*
 * Click handler for a password dialog's cancel button: it closes the module's confirm dialog, then
 * ends the command.
 */
package com.fx.module.ai;

import android.view.View;

class PasswordDialogCancelListener implements View.OnClickListener {
    final PasswordDialogTask task;

    PasswordDialogCancelListener(final PasswordDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final View view) {
        this.task.exportTask.permissionCallback.module.confirmDialog.dismiss();
        // Reports the command as not completed: no result, false, code 1.
        this.task.exportTask.permissionCallback.module.commandResultCallback.onEvent(null, false, 1);
    }
}
