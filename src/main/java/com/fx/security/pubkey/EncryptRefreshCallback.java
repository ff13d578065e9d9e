/*
 * Runs when the password request ends. If the task was created with loggedIn true, it shows the
 * encryption-switch dialog for the stored edit mode, whatever success reports.
 */
package com.fx.security.pubkey;

import com.zaltero.uiextensions.utils.Event;

class EncryptRefreshCallback implements Event.Callback {

    final AccountLoginTask task;
    final int actionType;

    EncryptRefreshCallback(AccountLoginTask task, int actionType) {
        this.task = task;
        this.actionType = actionType;
    }

    @Override
    public void result(Event event, boolean success) {
        if (task.loggedIn) {
            task.listener.module.showEncryptStandardSwitchDialog(actionType);
        }
    }
}
