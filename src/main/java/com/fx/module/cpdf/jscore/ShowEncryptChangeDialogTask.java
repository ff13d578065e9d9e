/*
 * Shows, on the UI thread, a confirm dialog about switching the document's encryption. The task
 * carries a result and a latch and passes itself to the OK button's listener and to the dismiss
 * listener, so the code that handles the answer reaches both. Cancel simply dismisses the dialog.
 */
package com.fx.module.cpdf.jscore;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.thread.SignalLatch;
import com.fx.data.FmResult;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

class ShowEncryptChangeDialogTask implements Runnable {
    final FmResult result;
    final SignalLatch latch;
    
    ShowEncryptChangeDialogTask(JSC_ToolHandler toolHandler, FmResult result, SignalLatch latch) {
        this.result = result;
        this.latch = latch;
    }
    
    public void run() {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getCheckBoxView().setVisibility(View.GONE);

        dialog.dismiss();
        dialog.setTitle(FmResource.getString("", R.string.rv_doc_encrypt_standard_switch_title));
        dialog.getMessageView().setText(FmResource.getString("", R.string.jsc_encrypt_change_prompt));
        // Taps outside the dialog do not close it, so it closes only through its buttons.
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The OK listener gets this task, giving it access to result and latch.
        dialog.getOkButton().setOnClickListener(new DialogConfirmListener(this, dialog));

        dialog.setOnDismissListener(new DialogDismissListener(this));
    }
}
