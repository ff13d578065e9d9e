/*
 * Handles OK on the reduce-file save prompt. It dismisses the dialog, then asks the panel to start
 * the tab task for the stored tab with mode 0.
 */
package app.cloud;

import android.view.View;

import com.fx.uicontrol.dialog.ConfirmDialog;

class ReduceFileDialogListener implements View.OnClickListener {
    final ReduceFileDialogTask dialogTask;
    final ConfirmDialog dialog;

    ReduceFileDialogListener(ReduceFileDialogTask reduceFileDialogTask, ConfirmDialog confirmDialog) {
        this.dialogTask = reduceFileDialogTask;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.dialogTask.loginCallback.task.item.panel.startTabTask(this.dialogTask.loginCallback.task.tab, 0);
    }
}
