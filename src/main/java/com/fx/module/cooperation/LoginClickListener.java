/*
 * On a click, closes whichever menu applies: the module's popups in shared mode, or the tab menu
 * otherwise. It then asks for login. LoginResultCallback opens the invite dialog for the item's
 * path once login succeeds.
 */
package com.fx.module.cooperation;

import android.view.View;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.filelist.imp.FileListItem;

class LoginClickListener implements View.OnClickListener
{
    final CooperationModule module;
    final FileListItem item;

    LoginClickListener(CooperationModule module, FileListItem item)
    {
        this.module = module;
        this.item = item;
    }

    public void onClick(View v)
    {
        // sharedMode decides which of the two menus is closed; the other is left as it is.
        if (module.sharedMode) {
            module.dismissPopups();
        } else {
            AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
        }

        PurchaseCallback callback = new LoginResultCallback(this);
        AppZalteroAccount.fromModuleManager().requireLogin(callback);
    }
}
