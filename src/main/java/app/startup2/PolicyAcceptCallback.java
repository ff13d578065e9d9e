/*
 * Handles the policy dialog's result: on success it clears the stored policy-prompt flag and tells
 * the event manager the policy check is done. A failure changes nothing.
 */
package app.startup2;

import com.fx.data.AbstractResultCallback;
import com.fx.app.AppManager;

class PolicyAcceptCallback extends AbstractResultCallback<Void, Void, Void> {
    PolicyAcceptCallback(PolicyDialogRunnable runnable) {
    }

    @Override
    public void onResult(boolean success, Void v1, Void v2, Void v3) {
        if (success) {
            AppManager.getInstance().getAppInfo().setPolicyPromptNeeded(false);
            AppManager.getInstance().getEventManager().notifyPolicyChecked();
        }
    }
}
