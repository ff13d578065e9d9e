/*
 * Starts the reduce flow once login is confirmed: the account's login check calls this back, and
 * on success it posts a confirmation-dialog task to the UI thread.
 */
package app.reduce;

import com.fx.app.AppManager;
import com.fx.app.ui.TabItem;
import com.fx.iab.PurchaseCallback;

class ConfirmCallback implements PurchaseCallback {

    final ReduceModule reduceModule;
    final TabItem.TabInfo tabInfo;

    ConfirmCallback(ReduceModule reduceModule, TabItem.TabInfo tabInfo) {
        this.reduceModule = reduceModule;
        this.tabInfo = tabInfo;
    }

    @Override
    public void onPurchased(boolean result) {
        // A false result does nothing, so no dialog appears and no reduction starts.
        if (result) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new ConfirmDialogTask(this));
        }
    }
}
