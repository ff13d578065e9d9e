/*
 * Continues a merge only on a true result, posting MergePdfTask to the UI thread; a false result
 * ends the flow with nothing done.
 */
package app.cloud;

import com.fx.app.AppManager;
import com.fx.app.ui.TabItem.TabInfo;
import com.fx.iab.PurchaseCallback;

class MergePdfLoginCallback implements PurchaseCallback {
    final MergePdfItem item;
    final TabInfo tab;

    MergePdfLoginCallback(MergePdfItem mergePdfItem, TabInfo tabInfo) {
        this.item = mergePdfItem;
        this.tab = tabInfo;
    }

    @Override
    public void onPurchased(boolean z) {
        if (z) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new MergePdfTask(this));
        }
    }
}
