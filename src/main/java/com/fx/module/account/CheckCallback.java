/*
 * Runs when a user-info check finishes and decides what the shared account does next. A failed
 * check sets userInfoState to 2, and a successful one refreshes the online state. With an access
 * token present, the API host may switch to the edition's server. Enterprise accounts then run
 * ModeDispatcher: online after a URL map refresh, or offline behind a warning dialog once the
 * stored check time is old enough. Other accounts refresh the URL map and then the subscription.
 * Without a token, and with accounts enabled, the login dialog may be shown once after an update.
 */
package com.fx.module.account;

import android.view.View;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

import app.download.WebHelper;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

class CheckCallback extends AbstractResultCallback<Void, Void, Void> {
    /**
     * Shared account object whose fields the whole callback chain reads and writes.
     */
    final AppZalteroAccount account;

    CheckCallback(AppZalteroAccount o) {
        super();

        this.account = o;
    }

    @Override
    public void onResult(boolean paramBoolean, Void p, Void r, Void throwable) {
        if (!paramBoolean) {
            account.userInfoState = 2;
        } else {
            account.refreshOnlineState();
        }
        // Everything below depends on a signed-in session; without a token, only the login prompt
        // after an update can follow.
        if (!AppCommonUtil.isEmpty(account.accessToken)) {
            try {
                // A configured edition server replaces apiHost before the URL map is rebuilt; any
                // failure is only logged, so the rest of the check still runs.
                if (!AppCommonUtil.isEmpty(EditionConfig.getCdServer())) {
                	account.apiHost = EditionConfig.getCdServer();
					ServiceConfigManager.getInstance().refreshUrlMap(account.apiHost, null);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
			if (!AppCommonUtil.isEmpty(account.enterpriseId)) {
                // Built once, so that both the online refresh and the offline dialog's OK button
                // can run the same license check.
                ModeDispatcher task = new ModeDispatcher(this);
                if (!WebHelper.isNetworkAvailable()) {
                    // The stored time of the last enterprise check defaults to 0 when none was
                    // saved; the dialog appears only when daysSince reports more than 1 for it.
                    long last = AppManager.getInstance().getPreferences()
                            .getLong("zaltero_hm_foxitaccout", "sp_enterprise_lastchecktime", 0L);
                    if (AppCommonUtil.daysSince(last) > 1) {
                        // The dialog hides its cancel button and input field and ignores outside
                        // touches, which leaves OK as the way forward.
                        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                        dialog.setTitle(FmResource.getString(R.string.nui_warning));
                        dialog.getCancelButton().setVisibility(View.GONE);
                        dialog.getPromptView().setText(FmResource.getString(R.string.nui_ac_connect_network_tips));
                        dialog.getInputView().setVisibility(View.GONE);
                        dialog.getOkButton().setEnabled(true);
                        dialog.getDialog().setCanceledOnTouchOutside(false);
                        dialog.show();
                        // OK checks the network again: if still offline it falls back to the free
                        // plan, and if online it retries the refresh and runs the task.
                        dialog.getOkButton().setOnClickListener(new ConfirmClickListener(this, dialog, task));
                    }
                } else {
                	// Online, the regional URL map is refreshed first; ConditionalRunCallback then
                	// runs the license task in the background.
                	ServiceConfigManager.getInstance().refreshUrlMap(account.regionApiListHost, new ConditionalRunCallback(this, task));
                }
                // The account change is announced whichever enterprise branch was taken above.
                AppManager.getInstance().getMainHandler().runOnUiThread(new ReportRunnable(this));
            } else {
            	// Non-enterprise accounts refresh the URL map first, then the subscription SKU
            	// through SubscribeCallback.
            	ServiceConfigManager.getInstance().refreshUrlMap(account.regionApiListHost, new SubscribeCallback(this));
            }
        } else if (AppManager.getInstance().getAppInfo().isAccountEnabled()) {
            // The flag is cleared before the post, so each time it is set the prompt is shown at
            // most once.
            if (AppManager.getInstance().getPreferenceKeys().isUpdateVersionShowLogin()) {
                AppManager.getInstance().getPreferenceKeys().setUpdateVersionShowLogin(false);
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppZalteroAccount.getInstance().showLoginDialog(AppManager.getInstance().getActivity());
                    }
                });
            }
        }
    }
}
