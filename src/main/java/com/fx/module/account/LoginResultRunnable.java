/*
 * Completes a remote login on the UI thread after the SKU refresh. It takes the same steps as
 * LoginFailRunnable, but has no exception handling around them.
 */
package com.fx.module.account;

import com.fx.app.AppManager;

class LoginResultRunnable implements Runnable {
	final LoginResultCallback callback;

	LoginResultRunnable(LoginResultCallback o) {
		this.callback = o;
	}

	@Override
	public void run() {

		if (this.callback.loginRunnable.showProgress) {
			this.callback.loginRunnable.account.dismissProgressDialog();
		}

		// The stored loadUserInfo result must be an Integer; 0 leads to the account broadcast and
		// closes the login dialog, while any other value only refreshes the UI below.
		if (((Integer) this.callback.result.mResult).intValue() == 0) {
			AppManager
					.getInstance()
					.getEventManager()
					.notifyAccountChanged(this.callback.loginRunnable.account.email,
							this.callback.loginRunnable.account.userId,
							this.callback.loginRunnable.userName);
			if ((this.callback.loginRunnable.account.loginDialog != null)
					&& (this.callback.loginRunnable.account.loginDialog
							.isShowing())
					&& (!this.callback.loginRunnable.account.pendingSubscriptionOpen)) {
				this.callback.loginRunnable.account.loginDialog.dismiss();
			}
		}
		this.callback.loginRunnable.account.refreshAccountUI();
	}
}
