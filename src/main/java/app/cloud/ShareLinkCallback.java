/*
 * After a true login result, fetches the share link for the tab's item and sends it to uiHandler
 * as message what 5.
 */
package app.cloud;

import android.os.Message;

import app.util.AppCommonUtil;

import com.fx.iab.PurchaseCallback;

class ShareLinkCallback implements PurchaseCallback {
    final ShareLinkTask task;

    ShareLinkCallback(ShareLinkTask shareLinkTask) {
        this.task = shareLinkTask;
    }

    @Override
    public void onPurchased(boolean z) {
        if (z) {
            String shareLink = this.task.item.panel.currentAccount.account.getShareLink(this.task.item.panel.currentAccount, this.task.tab.listHolder);
            Message message = new Message();
            message.what = 5;
            // arg1 is 8 when AppCommonUtil.isEmpty reports the link empty, and 0 otherwise; obj
            // carries the link either way.
            message.arg1 = AppCommonUtil.isEmpty(shareLink) ? 8 : 0;
            message.obj = shareLink;
            this.task.item.panel.uiHandler.sendMessage(message);
        }
    }
}
