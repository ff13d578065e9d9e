/*
 * Signals the task's latch whenever the dialog closes, so any way of dismissing it ends the wait.
 */
package com.fx.module.cpdf.jscore;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final ShowEncryptChangeDialogTask task;

	DialogDismissListener(ShowEncryptChangeDialogTask task) {
		this.task = task;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		task.latch.signal();
	}
}
