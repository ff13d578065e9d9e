/*
 * Handles the cancel click for the revoked dialog: it calls setValue(1, 0) on params, then
 * dismisses the dialog.
 */
package com.fx.module.cpdf.jscore;

import android.view.View;

import com.fx.uicontrol.dialog.ConfirmDialog;

class DrmRevokedCancelListener implements View.OnClickListener {
	final DrmRevokedDialog task;
	final ConfirmDialog dialog;

	DrmRevokedCancelListener(DrmRevokedDialog task, ConfirmDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		task.params.setValue(1, 0);
		dialog.dismiss();
	}
}
