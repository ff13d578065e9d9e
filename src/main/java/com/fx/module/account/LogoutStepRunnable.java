/*
 * Opens the account management dialog on the UI thread, with LogoutCallback handling its result.
 */
package com.fx.module.account;

class LogoutStepRunnable implements Runnable {
        final LogoutRunnable logoutRunnable;

        LogoutStepRunnable(LogoutRunnable paramRunnable) {
            this.logoutRunnable = paramRunnable;
        }

        @Override
        public void run() {
            this.logoutRunnable.account.showAccountManageDialog(new LogoutCallback(this));
        }
    }
