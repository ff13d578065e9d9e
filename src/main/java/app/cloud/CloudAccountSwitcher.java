/*
 * Switches the panel to the chosen account and opens its page. The comparison is an exact,
 * case-sensitive name match. The matching account defers the switch to AccountLoginCallback after
 * login, while every other account switches immediately.
 */
package app.cloud;

import com.fx.module.account.AppZalteroAccount;

import app.menu.MenuItem2;
import app.menu.MenuItemListener;

class CloudAccountSwitcher implements MenuItemListener {
    final CloudTaskPanel panel;
    final CloudParams params;

    CloudAccountSwitcher(CloudTaskPanel cloudTaskPanel, CloudParams cloudParams) {
        this.panel = cloudTaskPanel;
        this.params = cloudParams;
    }

    @Override
    public void onSelected(MenuItem2 menuItem2) {
        if (this.params.account.getName().equals("OneDrive Business")) {
            AppZalteroAccount.fromModuleManager().requireLogin(new AccountLoginCallback(this));
            return;
        }
        // The assignment comes before openAccountPage so the page is opened with the new
        // selection.
        this.panel.currentAccount = this.params;
        this.panel.openAccountPage();
    }
}
