/*
 * Builds and shows the reduce confirmation dialog when posted to the UI thread. The dialog has a
 * title, a prompt and no detail text, and its OK button gets a listener that dismisses it and
 * starts the reduction.
 */
package app.reduce;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

class ConfirmDialogTask implements Runnable {

    final ConfirmCallback confirmCallback;

    ConfirmDialogTask(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void run() {
        final ConfirmDialog dlg = new ConfirmDialog(AppManager.getInstance().getActivity());
        dlg.setTitle(FmResource.getString(R.string.convert_confirm));

        // The prompt is shown and the detail view is hidden, so only the save prompt appears under
        // the title.
        dlg.getPromptView().setVisibility(View.VISIBLE);
        dlg.getPromptView().setText(FmResource.getString(R.string.rv_optimize_save_prompt));
        dlg.getDetailView().setVisibility(View.GONE);
        dlg.setupButtons();
        dlg.show();

        // Only the OK button gets a listener here; the task is passed in so the listener can reach
        // the module and tab.
        dlg.getOkButton().setOnClickListener(new ConfirmClickListener(this, dlg));
    }
}
