/*
 * Handles Cancel on the sync-parent-folder dialog. It closes the dialog and shows the sync dialog
 * with the pending list unchanged, so no sync entries are removed and no selected items are added.
 */
package app.cloud;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    final DeleteDialogTask dialogTask;

    CancelButtonListener(DeleteDialogTask deleteDialogTask) {
        this.dialogTask = deleteDialogTask;
    }

    @Override
    public void onClick(View view) {
        this.dialogTask.resultListener.task.panel.confirmDialog2.dismiss();
        this.dialogTask.resultListener.task.panel.showSyncDialog(this.dialogTask.resultListener.task.pending);
    }
}
