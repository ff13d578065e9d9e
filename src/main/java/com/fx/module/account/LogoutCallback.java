/*
 * After the account management dialog reports back, shows progress and moves the enterprise
 * license recheck to a background thread through LogoutDoneRunnable.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;

class LogoutCallback implements ResultCallback<Integer, Void, Void> {
        final LogoutStepRunnable logoutStepRunnable;

        LogoutCallback(LogoutStepRunnable paramRunnable) {
            this.logoutStepRunnable = paramRunnable;
        }

        @Override
        public void onResult(boolean paramBoolean, Integer p, Void p1, Void p2) {
            // Progress is shown before the handoff; LogoutDoneRunnable dismisses it when its work
            // ends.
            this.logoutStepRunnable.logoutRunnable.account.showProgressDialog();
            AppManager.getInstance().getMainHandler().runInBackground(new LogoutDoneRunnable(this));
        }
    }
