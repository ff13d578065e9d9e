/*
 * Requests login off the UI thread, passing ShareLinkCallback so that the link lookup runs only
 * after a true result.
 */
package app.cloud;

import com.fx.app.ui.TabItem.TabInfo;
import com.fx.module.account.AppZalteroAccount;

class ShareLinkTask implements Runnable {
    final TabInfo tab;
    final ShareLinkItem item;

    ShareLinkTask(ShareLinkItem shareLinkItem, TabInfo tabInfo) {
        this.item = shareLinkItem;
        this.tab = tabInfo;
    }

    @Override
    public void run() {
        AppZalteroAccount.fromModuleManager().requireLogin(new ShareLinkCallback(this));
    }
}
