/*
 * After a required login, opens the get-link dialog for the listener's file only when the result
 * flag is true. A false result does nothing.
 */
package com.fx.module.cooperation;

import com.fx.iab.PurchaseCallback;

class CloudLoginCallback implements PurchaseCallback
{
    final CloudShareClickListener listener;

    CloudLoginCallback(CloudShareClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPurchased(boolean b)
    {
        if (b) {
            listener.module.showGetLinkDialog(listener.fileId, null, null);
        }
    }
}
