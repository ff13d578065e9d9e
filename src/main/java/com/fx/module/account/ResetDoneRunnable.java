/*
 * Rechecks the enterprise license with the current token, reports enterpriseActivated == 0 to the
 * PurchaseCallback if there is one, and dismisses progress.
 */
package com.fx.module.account;

class ResetDoneRunnable implements Runnable {
	final ResetCallback resetCallback;

	ResetDoneRunnable(ResetCallback paramRunnable) {

		this.resetCallback = paramRunnable;
	}

	@Override
	public void run() {
		this.resetCallback.resetStepRunnable.resetRunnable.account
				.checkEnterpriseLicense(
						this.resetCallback.resetStepRunnable.resetRunnable.account.accessToken,
						false);

		// The flag is read only after checkEnterpriseLicense has returned, so it reflects the
		// fresh check.
		if (resetCallback.resetStepRunnable.resetRunnable.callback != null) {
			resetCallback.resetStepRunnable.resetRunnable.callback
					.onPurchased(resetCallback.resetStepRunnable.resetRunnable.account.enterpriseActivated == 0);
		}

		this.resetCallback.resetStepRunnable.resetRunnable.account
				.dismissProgressDialog();
	}
}
