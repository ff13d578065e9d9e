/*
 * Signals the dialog task's latch on any dismissal, after a button listener, if any, has set
 * params.
 */
package com.fx.module.cpdf.jscore;

import android.content.DialogInterface;

class DrmRevokedDismissListener implements DialogInterface.OnDismissListener {
	final DrmRevokedDialog task;

	DrmRevokedDismissListener(DrmRevokedDialog task) {
		this.task = task;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		task.latch.signal();
	}
}
