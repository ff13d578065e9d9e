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
        if (loggedIn) {
            FmResult fmResult = new FmResult();
            // The result callback and the dismiss listener share fmResult, so the outcome is
            // reported once whichever fires first. setup resets the dialog's list (mode 1: PFX and
            // CER certificates, expired ones refused).
            CertListCallback l = new CertListCallback(this, fmResult);
            account.task.manager.certListDialog.setup(account.task.manager, l, 1);
            account.task.manager.certListDialog.setDismissListener(new CertListDismissCallback(this, fmResult, l));
            account.task.manager.certListDialog.showDialog();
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
