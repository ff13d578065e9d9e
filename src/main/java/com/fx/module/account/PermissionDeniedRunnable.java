/*
 * Shows a warning with only an OK button saying the permission is missing, and reports failure to
 * the given callback once the dialog closes.
 */
package com.fx.module.account;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

class PermissionDeniedRunnable implements Runnable {
	/**
	 * Receives onResult(false, null, null, null) after the dialog closes; it may be null.
	 */
	final AbstractResultCallback callback;

	PermissionDeniedRunnable(AppZalteroAccount o, AbstractResultCallback o0) {

		callback = o0;
	}

	@Override
	public void run() {
		final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance()
				.getActivity());
		dialog.setTitle(FmResource.getStringWithDefault("",
				R.string.fx_string_warnning));
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.getPromptView().setText(
				FmResource.getStringWithDefault("",
						R.string.phee_package_info_nopermission));
		dialog.getInputView().setVisibility(View.GONE);
		dialog.show();
		// OK only dismisses the dialog; the dismiss listener then delivers the failure, so every
		// way of closing the dialog reaches the callback.
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new PermissionDismissListener(this));
	}
}
