/*
 * Broadcasts the account's email, user id and access token as an account change; CheckCallback
 * posts it to the UI thread.
 */
package com.fx.module.account;

import com.fx.app.AppManager;

class ReportRunnable implements Runnable {
	final CheckCallback checkCallback;

	ReportRunnable(CheckCallback checkCallback) {
		this.checkCallback = checkCallback;
	}

	@Override
	public void run() {
		AppManager
				.getInstance()
				.getEventManager()
				.notifyAccountChanged(checkCallback.account.email,
						checkCallback.account.userId,
						checkCallback.account.accessToken);
	}
}
