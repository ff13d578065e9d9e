/*
 * Logs in under the given name, optionally behind a progress dialog. A remote login loads user
 * info first. Then, when isGoogleGenEdition is true and the endpoint is unchanged, it refreshes
 * the subscription SKU and finishes in LoginResultCallback. In other editions it queries the
 * subscription directly. A local login posts LoginFailRunnable with a result of 0.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.FmResult;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import app.startup.EditionConfig;

class LoginRunnable
        implements Runnable {
    final AppZalteroAccount account;
    final String name;
    String userName;
    final boolean withProgress;
    /**
     * Copied from withProgress in run, so the runnables that follow know whether to dismiss the
     * dialog.
     */
    boolean showProgress;
    final boolean remote;

    LoginRunnable(AppZalteroAccount o, String s, boolean b, boolean b0) {
        account = o;
        name = s;
        withProgress = b;
        remote = b0;
    }

    @Override
    public void run() {
        userName = name;

        showProgress = withProgress;

        if (showProgress) {
            account.showProgressDialog();
        }

        FmResult result = new FmResult();
        if (remote) {
            result.mResult = account.loadUserInfo(userName);
            if (EditionConfig.isGoogleGenEdition()) {
                if (!EditionConfig.isEndPointChanged()) {
                    BillingFacade.refreshSku(
                            AppSku.ZALTERO_SUBSCRIBE_MOBILE, true, new LoginResultCallback(this, result));
                }
            } else {
                // On this path there is no SKU step, so progress is dismissed here before
                // querySubscription runs.
                if (showProgress) {
                    account.dismissProgressDialog();
                }
                account.querySubscription(userName);
            }
        } else {
            result.mResult = 0;
            AppManager.getInstance().getMainHandler().runOnUiThread(new LoginFailRunnable(this, result));
        }
    }
}
