/*
 * When the subscription dialog closes, shows progress and checks the entitlement again. If
 * isGoogleGenEdition is true, this is a SKU refresh that ends in DismissPurchaseCallback.
 * Otherwise it is checkTerminalActive, which ends in DismissRestoreCallback.
 */
package com.fx.module.account;

import android.content.DialogInterface;

import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import com.fx.iab.QueryCallback;
import app.startup.EditionConfig;

class SubscribeDismissListener implements
        DialogInterface.OnDismissListener {
    final AppZalteroAccount account;
    /**
     * When true, a result of 1 from either check signs the account out instead of refreshing it.
     */
    final boolean signOut;
    final QueryCallback callback;

    SubscribeDismissListener(AppZalteroAccount o2, boolean o0, QueryCallback o1) {

        account = o2;
        signOut = o0;
        callback = o1;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        account.showProgressDialog();
        if(EditionConfig.isGoogleGenEdition()){
        	BillingFacade.refreshSku(AppSku.ZALTERO_SUBSCRIBE_MOBILE,false,new DismissPurchaseCallback(this));
        }else{
        	account.checkTerminalActive(new DismissRestoreCallback(this));
        }
    }
}
