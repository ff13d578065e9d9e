package com.fx.app.security;

/**
 * Posted by AccountCallback through the main handler; it reports 0 to the permission listener when
 * the account has purchased and 1 when it has not.
 */
class DeferredResult implements Runnable {
    final boolean purchased;
    final AccountCallback accountCallback;
    DeferredResult(AccountCallback accountCallback, boolean purchased){
        this.accountCallback = accountCallback;
        this.purchased = purchased;
    }
    @Override
    public void run() {
        accountCallback.listener.a(!purchased ? 1 : 0);
    }
}
