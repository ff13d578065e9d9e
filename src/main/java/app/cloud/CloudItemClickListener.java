/*
 * Handles a tap on one cloud-account row. For one provider name it first asks for an account login
 * and continues in AccountAuthCallback. Any other provider becomes the dialog's current cloud at
 * once and opens its root folder.
 */
package app.cloud;

import com.fx.module.account.AppZalteroAccount;

import app.menu.MenuItem2;
import app.menu.MenuItemListener;

class CloudItemClickListener implements MenuItemListener {
    final CloudSelectDialog dialog;
    final CloudParams cloud;

    CloudItemClickListener(final CloudSelectDialog dialog, final CloudParams cloud) {
        this.dialog = dialog;
        this.cloud = cloud;
    }

    @Override
    public void onSelected(MenuItem2 item) {
        if (this.cloud.account.getName().equals("OneDrive Business")) {
            AppZalteroAccount.fromModuleManager().requireLogin(new AccountAuthCallback(this));
        } else {
            this.dialog.currentCloud = this.cloud;
            this.dialog.openCurrentFolder();
        }

    }
}
