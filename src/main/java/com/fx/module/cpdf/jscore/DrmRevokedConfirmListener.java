/*
 * Handles the OK click for the revoked dialog: it calls setValue(1, 1) on params before
 * dismissing, so the value is written before the dialog closes.
 */
package com.fx.module.cpdf.jscore;

import android.view.View;

import com.fx.uicontrol.dialog.ConfirmDialog;

class DrmRevokedConfirmListener implements View.OnClickListener {
	final DrmRevokedDialog task;
	final ConfirmDialog dialog;

	DrmRevokedConfirmListener(DrmRevokedDialog task, ConfirmDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		task.params.setValue(1, 1);
		dialog.dismiss();
	}
}
