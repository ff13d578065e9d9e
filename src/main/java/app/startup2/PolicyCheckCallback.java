/*
 * Receives the answer from checkPolicyUpdate, which may arrive on a background thread, and posts a
 * PolicyDialogRunnable carrying that answer to the UI thread. The runnable later reads the stored
 * listener and activity to show the dialog.
 */
package app.startup2;

import android.app.Activity;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

class PolicyCheckCallback extends AbstractResultCallback<Void, Void, Void> {
    final StartupEventListener listener;
    final Activity activity;

    PolicyCheckCallback(StartupEventListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Void v1, Void v2, Void v3) {
        AppManager.getInstance().getMainHandler().runOnUiThread(
                new PolicyDialogRunnable(this, success));
    }
}
