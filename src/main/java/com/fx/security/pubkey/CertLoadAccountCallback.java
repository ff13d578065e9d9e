/*
 * Passes the login outcome, success or not, to a CertLoadRunnable on the UI thread, which either
 * shows the dialog or reports failure.
 */
package com.fx.security.pubkey;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class CertLoadAccountCallback implements PurchaseCallback {

    final CertLoadTask task;

    CertLoadAccountCallback(CertLoadTask task) {
        this.task = task;
    }

    @Override
    public void onPurchased(boolean loggedIn) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new CertLoadRunnable(this, loggedIn));
    }
}
