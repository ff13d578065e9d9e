/*
 * Counterpart of DismissPurchaseCallback for the checkTerminalActive path. It hides the progress
 * dialog and passes the integer result to DismissRestoreRunnable on the UI thread.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;

class DismissRestoreCallback implements ResultCallback<Integer, Void, Void> {
	final SubscribeDismissListener dismissListener;

	DismissRestoreCallback(SubscribeDismissListener o) {
		dismissListener = o;
	}

	@Override
	public void onResult(boolean paramBoolean, Integer paramInteger, Void p,
			Void throwable) {
		dismissListener.account.dismissProgressDialog();

		AppManager
				.getInstance()
				.getMainHandler()
				.runOnUiThread(new DismissRestoreRunnable(this, paramInteger));
	}
}
