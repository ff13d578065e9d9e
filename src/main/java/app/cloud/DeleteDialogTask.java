/*
 * Runs on the UI thread. It asks whether to sync parent folders for the selected items, or goes
 * straight to the panel's sync dialog when nothing is selected. The dialog is kept in
 * panel.confirmDialog2 so that SyncButtonListener and CancelButtonListener can dismiss it. Both
 * buttons then end in showSyncDialog with the pending list, just as the empty case does.
 */
package app.cloud;

import android.view.View;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

class DeleteDialogTask implements Runnable {
    final DeleteResultListener resultListener;

    DeleteDialogTask(DeleteResultListener deleteResultListener) {
        this.resultListener = deleteResultListener;
    }

    @Override
    public void run() {
        if (this.resultListener.task.selected.size() > 0) {
            // The dialog is stored on the panel before its listeners are attached, since they
            // reach it only through this field.
            this.resultListener.task.panel.confirmDialog2 = new ConfirmDialog(AppManager.getInstance().getActivity());
            this.resultListener.task.panel.confirmDialog2.setTitle(FmResource.getString(R.string.convert_confirm));
            // Only the prompt text is shown; the content area is hidden.
            this.resultListener.task.panel.confirmDialog2.getContentView().setVisibility(View.GONE);
            this.resultListener.task.panel.confirmDialog2.getPromptView().setVisibility(View.VISIBLE);
            this.resultListener.task.panel.confirmDialog2.getPromptView().setText(FmResource.getString(R.string.sync_parent_folder));
            this.resultListener.task.panel.confirmDialog2.getOkButton().setEnabled(true);
            this.resultListener.task.panel.confirmDialog2.getOkButton().setText(FmResource.getString(R.string.nui_string_sync));
            this.resultListener.task.panel.confirmDialog2.getOkButton().setOnClickListener(new SyncButtonListener(this));
            this.resultListener.task.panel.confirmDialog2.getCancelButton().setOnClickListener(new CancelButtonListener(this));
            this.resultListener.task.panel.confirmDialog2.show();
            return;
        }
        this.resultListener.task.panel.showSyncDialog(this.resultListener.task.pending);
    }
}
