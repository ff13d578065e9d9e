/*
 * On a true result, makes the listener's account the panel's current one and opens its page; on
 * false the selection stays unchanged.
 */
package app.cloud;

import com.fx.iab.PurchaseCallback;

class OneDriveLoginCallback implements PurchaseCallback {
    final CloudAccountListener listener;

    OneDriveLoginCallback(CloudAccountListener cloudAccountListener) {
        this.listener = cloudAccountListener;
    }

    @Override
    public void onPurchased(boolean z) {
        if (z) {
            this.listener.panel.currentAccount = this.listener.params;
            this.listener.panel.openAccountPage();
        }
    }
}
