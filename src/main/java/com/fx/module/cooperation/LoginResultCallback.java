/*
 * On a successful login result, opens the invite dialog for the clicked item's path with the first
 * argument false. A false result does nothing.
 */
package com.fx.module.cooperation;

import com.fx.iab.PurchaseCallback;

class LoginResultCallback implements PurchaseCallback
{
    final LoginClickListener listener;

    LoginResultCallback(LoginClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPurchased(boolean b)
    {
        if (b) {
            listener.module.showInviteDialog(false, listener.item.path, null, null);
        }
    }
}
