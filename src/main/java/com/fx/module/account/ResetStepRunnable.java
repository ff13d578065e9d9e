/*
 * Opens the account management dialog on the UI thread, with ResetCallback handling its result.
 */
package com.fx.module.account;

class ResetStepRunnable implements Runnable {
	final ResetRunnable resetRunnable;

	ResetStepRunnable(ResetRunnable paramRunnable) {

		this.resetRunnable = paramRunnable;
	}

	@Override
	public void run() {

		this.resetRunnable.account
				.showAccountManageDialog(new ResetCallback(this));
	}
}
