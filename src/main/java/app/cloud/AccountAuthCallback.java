/*
 * Finishes a cloud-row tap after the login request. On success it makes the listener's account the
 * dialog's current cloud and opens it; otherwise nothing happens.
 */
package app.cloud;

import com.fx.iab.PurchaseCallback;

class AccountAuthCallback implements PurchaseCallback {
    final CloudItemClickListener listener;

    AccountAuthCallback(final CloudItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPurchased(boolean success) {
        if (success) {
            this.listener.dialog.currentCloud = this.listener.cloud;
            this.listener.dialog.openCurrentFolder();
        }

    }
}
