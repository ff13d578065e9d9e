/*
 * Continues the reduce flow only on a true result, posting ReduceFileDialogTask to the UI thread
 * to show the save prompt.
 */
package app.cloud;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class ReduceFileLoginCallback implements PurchaseCallback {
    final ReduceFileTask task;

    ReduceFileLoginCallback(ReduceFileTask reduceFileTask) {
        this.task = reduceFileTask;
    }

    @Override
    public void onPurchased(boolean z) {
        if (z) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new ReduceFileDialogTask(this));
        }
    }
}
