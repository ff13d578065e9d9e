/*
 * Completes a deferred account switch. When the flag is true, the switcher's params become
 * panel.currentAccount before openAccountPage runs; a false flag leaves the panel as it was.
 */
package app.cloud;

import com.fx.iab.PurchaseCallback;

class AccountLoginCallback implements PurchaseCallback {
    final CloudAccountSwitcher switcher;

    AccountLoginCallback(CloudAccountSwitcher cloudAccountSwitcher) {
        this.switcher = cloudAccountSwitcher;
    }

    @Override
    public void onPurchased(boolean z) {
        if (z) {
            this.switcher.panel.currentAccount = this.switcher.params;
            this.switcher.panel.openAccountPage();
        }
    }
}
