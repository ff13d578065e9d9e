package com.fx.security.pubkey;

import com.fx.data.FmResult;

class CertLoadRunnable implements Runnable {
    
    final CertLoadAccountCallback account;
    final boolean loggedIn;
    
    CertLoadRunnable(CertLoadAccountCallback account, boolean loggedIn) {
        this.account = account;
        this.loggedIn = loggedIn;
    }

    @Override
    public void run() {
        // The dialog is reset before either branch.
        account.task.manager.certListDialog.reset();
        if (loggedIn) {
            FmResult fmResult = new FmResult();
            // The result callback and the dismiss listener share fmResult, so the outcome is
            // reported once whichever fires first.
            CertListCallback l = new CertListCallback(this, fmResult);
            account.task.manager.certListDialog
                .show(true, false, l)
                .setDismissListener(new CertListDismissCallback(this, fmResult, l));
        } else {
            // Without login the list is cleared and failure is reported before releasing the
            // waiting caller.
            account.task.manager.certList = null;
            if (account.task.callback != null)
                account.task.callback.onResult(false, null, null, null);
            account.task.latch.countDown();
        }
    }
}
