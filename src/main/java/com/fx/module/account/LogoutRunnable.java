/*
 * Starts the logout chain. It fetches a CAS ticket for the access token on the current thread,
 * then posts LogoutStepRunnable to the UI thread.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class LogoutRunnable implements Runnable {
	final AppZalteroAccount account;
    final PurchaseCallback callback;

    LogoutRunnable(AppZalteroAccount paramAppZalteroAccount, PurchaseCallback paramPurchaseCallback) {
        this.account = paramAppZalteroAccount;
        this.callback = paramPurchaseCallback;
    }

    @Override
    public void run() {
        this.account.fetchCasTicket(this.account.accessToken);
        AppManager.getInstance().getMainHandler().runOnUiThread(new LogoutStepRunnable(this));
    }
}
