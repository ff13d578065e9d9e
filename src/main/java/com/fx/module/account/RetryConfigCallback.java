/*
 * Called when the URL map refresh started by ConfirmClickListener completes; it runs
 * PurchaseDoneRunnable on a background thread, whatever the success flag.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;

class RetryConfigCallback implements ResultCallback<Void, Void, Void> {
	final ConfirmClickListener confirmClickListener;

	RetryConfigCallback(ConfirmClickListener o) {

		confirmClickListener = o;
	}

	@Override
	public void onResult(final boolean paramBoolean, Void paramVoid1,
			Void paramVoid2, Void paramVoid3) {
		AppManager
				.getInstance()
				.getMainHandler()
				.runInBackground(new PurchaseDoneRunnable(this));
	}
}
