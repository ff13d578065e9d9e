/*
 * Handles the login result for certificate protection: only when the login succeeded does it post
 * an AccountLoginTask to the main handler's UI thread; a failed login does nothing.
 */
package com.fx.security.pubkey;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class AccountLoginListener implements PurchaseCallback {

    final PubkeySecurityModule module;

    AccountLoginListener(PubkeySecurityModule module) {
        this.module = module;
    }

    @Override
    public void onPurchased(final boolean loggedIn) {
        if (loggedIn) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new AccountLoginTask(this, loggedIn));
        }
    }
}
