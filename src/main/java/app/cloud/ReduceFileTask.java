/*
 * Requests login from the background thread. ReduceFileLoginCallback holds this task, so later
 * steps can reach its tab and item.
 */
package app.cloud;

import com.fx.app.ui.TabItem.TabInfo;
import com.fx.module.account.AppZalteroAccount;

class ReduceFileTask implements Runnable {
    final TabInfo tab;
    final ReduceFileItem item;

    ReduceFileTask(ReduceFileItem reduceFileItem, TabInfo tabInfo) {
        this.item = reduceFileItem;
        this.tab = tabInfo;
    }

    @Override
    public void run() {
        AppZalteroAccount.fromModuleManager().requireLogin(new ReduceFileLoginCallback(this));
    }
}
