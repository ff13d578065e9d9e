/*
 * Rechecks the enterprise license, then acts on enterpriseActivated. A value of 0 logs a client
 * action, 1 logs out and refreshes the dialog through DialogRefresher, and 3 shows the revoked
 * warning; any other value does nothing.
 */
package com.fx.module.account;

class ModeDispatcher implements Runnable {
	final CheckCallback checkCallback;

	ModeDispatcher(CheckCallback o) {

		checkCallback = o;
	}

	@Override
	public void run() {
		checkCallback.account.checkEnterpriseLicense(
				checkCallback.account.accessToken, false);
		if (checkCallback.account.enterpriseActivated == 0) {
			checkCallback.account.logClientAction();
		} else if (checkCallback.account.enterpriseActivated == 1) {
			checkCallback.account.logout(new DialogRefresher(this));
		} else if (checkCallback.account.enterpriseActivated == 3) {
			checkCallback.account.showRevokedWarning(null);
		}
	}
}
