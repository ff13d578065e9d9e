/*
 * Applies the result of the SKU refresh that follows closing the subscription dialog, on the UI
 * thread, and reports back to the QueryCallback when one was given.
 */
package com.fx.module.account;

import com.fx.app.AppManager;

class DismissPurchaseRunnable implements Runnable {
	final DismissPurchaseCallback purchaseCallback;
	final Integer result;

	DismissPurchaseRunnable(DismissPurchaseCallback o, Integer i) {
		purchaseCallback = o;
		result = i;
	}

	@Override
	public void run() {
		// Sign-out happens only when the result is 1 and the listener was built with signOut true;
		// the caller is then told onQueried(false, 0).
		if (result == 1 && purchaseCallback.dismissListener.signOut) {
			purchaseCallback.dismissListener.account.signOut();
			if (purchaseCallback.dismissListener.callback != null) {
				purchaseCallback.dismissListener.callback.onQueried(false, 0);
			}
		}else{

			// Every other case, including signOut false, refreshes the UI, rechecks the login
			// state and broadcasts the account, then reports onQueried(true, 0).
			purchaseCallback.dismissListener.account.refreshAccountUI();
			purchaseCallback.dismissListener.account.checkLoginState(true, false);
			AppManager
					.getInstance()
					.getEventManager()
					.notifyAccountChanged(purchaseCallback.dismissListener.account.email,
							purchaseCallback.dismissListener.account.userId,
							purchaseCallback.dismissListener.account.accessToken);
			if (purchaseCallback.dismissListener.callback != null) {
				purchaseCallback.dismissListener.callback.onQueried(true,0);
			}
		}
	}
}
