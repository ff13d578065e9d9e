/*
 * Receives the account's purchase result and passes it to the UI thread, where DeferredResult
 * turns it into a permission result for the waiting listener.
 */
package com.fx.app.security;

import com.zaltero.uiextensions.b;
import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class AccountCallback implements PurchaseCallback {
    final b.a listener;
    AccountCallback(PermissionChain chain, b.a listener){
        this.listener = listener;
    }
    @Override
    public void onPurchased(boolean purchased) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new DeferredResult(this, purchased));
    }
}
