/*
 * Handles the confirm click for the encrypt-change dialog: it dismisses the dialog and sets the
 * task's result to 1. The dismiss listener, not this one, signals the latch.
 */
package com.fx.module.cpdf.jscore;

import android.view.View;

import com.fx.uicontrol.dialog.ConfirmDialog;

class DialogConfirmListener implements View.OnClickListener {
	final ShowEncryptChangeDialogTask task;
	final ConfirmDialog dialog;

	DialogConfirmListener(ShowEncryptChangeDialogTask task, ConfirmDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		task.result.mResult = 1;
	}
}
