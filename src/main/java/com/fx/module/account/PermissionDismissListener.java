/*
 * Forwards a dialog dismissal to PermissionDeniedRunnable's callback as onResult(false, null,
 * null, null), skipping it when that callback is null.
 */
package com.fx.module.account;

import android.content.DialogInterface;

import com.fx.data.ResultCallback;

class PermissionDismissListener implements DialogInterface.OnDismissListener {
	final PermissionDeniedRunnable permissionDeniedRunnable;

	PermissionDismissListener(PermissionDeniedRunnable o) {

		permissionDeniedRunnable = o;
	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		ResultCallback restoreCallback = permissionDeniedRunnable.callback;
		if (restoreCallback != null)
			restoreCallback.onResult(false, null, null, null);
	}
}
