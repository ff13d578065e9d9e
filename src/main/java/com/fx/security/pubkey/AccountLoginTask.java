/*
 * Runs on the UI thread after a successful login and, once the Signature permission check passes,
 * routes certificate protection by the document's edit mode. Edit mode 1 first goes through a
 * password request, modes 5 and 4096 show the encryption-switch dialog, and any other mode clears
 * the signature state directly.
 */
package com.fx.security.pubkey;

import com.fx.app.AppManager;
import app.password.PasswordUtil;

class AccountLoginTask implements Runnable {

    final AccountLoginListener listener;
    final boolean loggedIn;

    AccountLoginTask(AccountLoginListener listener, boolean loggedIn) {
        this.listener = listener;
        this.loggedIn = loggedIn;
    }

    @Override
    public void run() {
        if (!com.zaltero.uiextensions.data.PermissionStore.getInstance().isAllowed("Signature")) {
            com.zaltero.uiextensions.data.PermissionStore.getInstance().showForbiddenDialog("Signature", AppManager.getInstance().getActivity());
            return;
        }
        // editMode stays 0 for an unsupported document or when getEditMode throws, which sends the
        // task to the final branch.
        int editMode = 0;
        if (AppManager.getInstance().getReadManager().isSupportedDoc(AppManager.getInstance().getReadManager().getDocInfo().getDoc())) {
            try {
                editMode = AppManager.getInstance().getReadManager().getEditMode();
            } catch (Exception e) {
            }
        }

        int xeFalse = 1;
        if (xeFalse == editMode) {
            EncryptRefreshCallback l = new EncryptRefreshCallback(this, editMode);
            PasswordUtil.requestPasswordIfNeeded(l);
        } else if (editMode == 5 || editMode == 4096) {
            listener.module.showEncryptStandardSwitchDialog(editMode);
        } else {
            listener.module.clearSignatureState();
        }
    }
}
