/*
 * Twin of LogoutCallback for the reset chain. After the account management dialog reports back, it
 * shows progress and runs ResetDoneRunnable in the background.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;

class ResetCallback implements
		ResultCallback<Integer, java.lang.Void, java.lang.Void> {
	final ResetStepRunnable resetStepRunnable;

	ResetCallback(ResetStepRunnable paramRunnable) {

		this.resetStepRunnable = paramRunnable;
	}

	@Override
	public void onResult(boolean paramBoolean, Integer paramProgressInfo,
			java.lang.Void paramR, java.lang.Void paramThrowable) {

		// Shown before the handoff, so that the dismiss in ResetDoneRunnable pairs with it.
		this.resetStepRunnable.resetRunnable.account.showProgressDialog();

		AppManager.getInstance().getMainHandler()
				.runInBackground(new ResetDoneRunnable(this));
	}
}
