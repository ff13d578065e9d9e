/*
 * Runs on the UI thread with the answer from checkPolicyUpdate. True shows SplashModule's policy
 * dialog on the stored activity with a PolicyAcceptCallback. False notifies at once that the
 * policy check is done.
 */
package app.startup2;

import com.fx.app.AppManager;

class PolicyDialogRunnable implements Runnable {
    final PolicyCheckCallback callback;
    final boolean accepted;

    PolicyDialogRunnable(PolicyCheckCallback callback, boolean accepted) {
        this.callback = callback;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        if (accepted) {
            callback.listener.splashModule.showPolicyDialog(callback.activity, new PolicyAcceptCallback(this));
        } else {
            AppManager.getInstance().getEventManager().notifyPolicyChecked();
        }
    }
}
