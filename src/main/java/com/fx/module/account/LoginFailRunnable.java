/*
 * Finishes the local (non-remote) login path on the UI thread, using the result that LoginRunnable
 * set to 0 before posting this runnable.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.FmResult;

class LoginFailRunnable implements Runnable {
	final LoginRunnable loginRunnable;
	final FmResult result;

	LoginFailRunnable(LoginRunnable o, FmResult fmResult) {

		loginRunnable = o;
		result = fmResult;
	}

	@Override
	public void run() {
		try {
            // Progress is dismissed only if LoginRunnable showed it.
            if (this.loginRunnable.showProgress) {
                this.loginRunnable.account.dismissProgressDialog();
            }

            // mResult is cast to Integer. A value of 0 broadcasts the account with the login name
            // as the third argument, and closes the login dialog unless a subscription screen is
            // pending.
            if (((Integer) this.result.mResult).intValue() == 0) {
                AppManager
                        .getInstance()
                        .getEventManager()
                        .notifyAccountChanged(this.loginRunnable.account.email,
                                this.loginRunnable.account.userId,
                                this.loginRunnable.userName);
                if ((this.loginRunnable.account.loginDialog != null)
                        && (this.loginRunnable.account.loginDialog
                        .isShowing())
                        && (!this.loginRunnable.account.pendingSubscriptionOpen)) {
                    this.loginRunnable.account.loginDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		this.loginRunnable.account.refreshAccountUI();
	}
}
