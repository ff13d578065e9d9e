/*
 * On a successful login result, opens the invite dialog for the listener's file id with the first
 * argument true. A false result does nothing.
 */
package com.fx.module.cooperation;

import com.fx.iab.PurchaseCallback;

class ShareLoginCallback implements PurchaseCallback
{
    final ShareLoginClickListener listener;

    ShareLoginCallback(ShareLoginClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPurchased(boolean b)
    {
        if (b) {
            listener.module.showInviteDialog(true, listener.fileId, null, null);
        }
    }
}
