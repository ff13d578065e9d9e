/*
 * Reuses the module's existing confirm dialog, reached through the task chain, to ask again for a
 * password.
 */
package com.fx.module.ai;

import com.zaltero.mobile.pdf.cnedu.R;

class PasswordRetryRunnable implements Runnable {
    final LoadPasswordDocTask loadTask;

    PasswordRetryRunnable(final LoadPasswordDocTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        this.loadTask.confirmListener.dialogTask.exportTask.permissionCallback.module.confirmDialog.setTitle(R.string.export_password_retry_title);
        this.loadTask.confirmListener.dialogTask.exportTask.permissionCallback.module.confirmDialog.getMessageView().setText(R.string.export_password_retry);
        // Touches outside the dialog cannot dismiss this retry prompt.
        this.loadTask.confirmListener.dialogTask.exportTask.permissionCallback.module.confirmDialog.getDialog().setCanceledOnTouchOutside(false);
        // Called last so the retry title and message are set before the dialog appears.
        this.loadTask.confirmListener.dialogTask.exportTask.permissionCallback.module.confirmDialog.show();
    }
}
