/*
 * Makes the same decision as DismissPurchaseRunnable, but has no QueryCallback to notify.
 */
package com.fx.module.account;

import com.fx.app.AppManager;

class DismissRestoreRunnable implements Runnable {
	final DismissRestoreCallback restoreCallback;
	final Integer result;

	DismissRestoreRunnable(DismissRestoreCallback o, Integer i) {
		restoreCallback = o;
		result = i;
	}

	@Override
	public void run() {
		// A result of 1 with signOut requested signs the account out; anything else refreshes the
		// account UI, rechecks the login state and broadcasts the email, user id and token.
		if (result == 1 && restoreCallback.dismissListener.signOut) {
			restoreCallback.dismissListener.account.signOut();
		}else{

			restoreCallback.dismissListener.account.refreshAccountUI();
			restoreCallback.dismissListener.account.checkLoginState(
					true, false);
			AppManager
					.getInstance()
					.getEventManager()
					.notifyAccountChanged(restoreCallback.dismissListener.account.email,
							restoreCallback.dismissListener.account.userId,
							restoreCallback.dismissListener.account.accessToken);
		}
	}
}
