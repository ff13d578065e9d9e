/*
 * Handles the OK tap on the reduce confirmation dialog: it closes the dialog, then asks the module
 * to reduce the file named by the tab.
 */
package app.reduce;

import android.view.View;

import com.fx.uicontrol.dialog.ConfirmDialog;

class ConfirmClickListener implements View.OnClickListener {

    final ConfirmDialogTask confirmDialogTask;
    final ConfirmDialog dialog;

    ConfirmClickListener(ConfirmDialogTask confirmDialogTask, ConfirmDialog dialog) {
        this.confirmDialogTask = confirmDialogTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Reaches the module and the tab through the task's callback; the tab text is passed on as
        // the path of the file to reduce.
        confirmDialogTask.confirmCallback.reduceModule.showReduceResult(confirmDialogTask.confirmCallback.tabInfo.text);
    }
}
