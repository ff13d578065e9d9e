/*
 * Starts the reset chain in the same way as LogoutRunnable. It fetches a CAS ticket for the access
 * token, then posts ResetStepRunnable to open the account management dialog on the UI thread.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class ResetRunnable implements Runnable {
		final AppZalteroAccount account;
		final PurchaseCallback callback;

		ResetRunnable(AppZalteroAccount paramAppZalteroAccount,
					  PurchaseCallback paramPurchaseCallback) {
			this.account = paramAppZalteroAccount;
			this.callback = paramPurchaseCallback;
		}

		@Override
		public void run() {
			this.account.fetchCasTicket(this.account.accessToken);
			AppManager.getInstance().getMainHandler()
					.runOnUiThread(new ResetStepRunnable(this));
		}
	}
