/*
 * Shows a prompt-only confirmation, with the content area hidden, once login for reducing a file
 * has succeeded.
 */
package app.cloud;

import android.view.View;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

class ReduceFileDialogTask implements Runnable {
    final ReduceFileLoginCallback loginCallback;

    ReduceFileDialogTask(ReduceFileLoginCallback reduceFileLoginCallback) {
        this.loginCallback = reduceFileLoginCallback;
    }

    @Override
    public void run() {
        ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        confirmDialog.setTitle(FmResource.getString(R.string.convert_confirm));
        confirmDialog.getPromptView().setVisibility(View.VISIBLE);
        confirmDialog.getPromptView().setText(FmResource.getString(R.string.rv_optimize_save_prompt));
        confirmDialog.getContentView().setVisibility(View.GONE);
        // The layout is refreshed after the visibility changes and before the dialog is shown.
        confirmDialog.refreshLayout();
        confirmDialog.show();
        // Only the OK button gets a listener here, which dismisses the dialog and starts the
        // reduce step; the cancel button keeps the dialog's own behaviour.
        confirmDialog.getOkButton().setOnClickListener(new ReduceFileDialogListener(this, confirmDialog));
    }
}
