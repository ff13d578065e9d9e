/*
 * Starts a certificate load by requiring an account login. The later runnable and dialog callbacks
 * write manager.certList, call callback if it is present and count down latch once the outcome is
 * known.
 */
package com.fx.security.pubkey;

import com.fx.data.AbstractResultCallback;
import com.fx.module.account.AppZalteroAccount;

import java.util.concurrent.CountDownLatch;

class CertLoadTask implements Runnable {

    final CertManager manager;
    final AbstractResultCallback callback;
    final CountDownLatch latch;

    CertLoadTask(CertManager manager, AbstractResultCallback callback, CountDownLatch latch) {
        this.manager = manager;
        this.callback = callback;
        this.latch = latch;
    }

    @Override
    public void run() {
        CertLoadAccountCallback l = new CertLoadAccountCallback(this);
        AppZalteroAccount.fromModuleManager().requireLogin(l);
    }
}
