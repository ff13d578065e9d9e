/*
 * Background end of the logout chain. It rechecks the enterprise license with the current token,
 * tells the PurchaseCallback whether enterpriseActivated is 0, then dismisses the progress dialog.
 */
package com.fx.module.account;

class LogoutDoneRunnable implements Runnable {
        final LogoutCallback logoutCallback;

        LogoutDoneRunnable(LogoutCallback paramRunnable) {
            this.logoutCallback = paramRunnable;
        }

        @Override
        public void run() {
            // checkEnterpriseLicense must finish before enterpriseActivated is read below.
            this.logoutCallback.logoutStepRunnable.logoutRunnable.account.checkEnterpriseLicense(
                    this.logoutCallback.logoutStepRunnable.logoutRunnable.account.accessToken, false);

            if (logoutCallback.logoutStepRunnable.logoutRunnable.callback != null) {
                logoutCallback.logoutStepRunnable.logoutRunnable.callback.onPurchased(
                        logoutCallback.logoutStepRunnable.logoutRunnable.account.enterpriseActivated == 0);
            }
            this.logoutCallback.logoutStepRunnable.logoutRunnable.account.dismissProgressDialog();
        }
    }
