/*
 * Handles OK on the offline warning dialog by dismissing it and checking the network again. If the
 * device is still offline, it records the subscription type as Free and sets enterpriseActivated
 * to 3. If it is online, it shows progress and refreshes the regional URL map. RetryConfigCallback
 * then runs the pending license task and hides the progress.
 */
package com.fx.module.account;

import android.view.View;

import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.app.AppManager;

import app.download.WebHelper;

class ConfirmClickListener implements View.OnClickListener {
	final CheckCallback checkCallback;
	final ConfirmDialog dialog;
	final Runnable next;

	ConfirmClickListener(CheckCallback o, ConfirmDialog o0, Runnable o1) {
		checkCallback = o;
		dialog = o0;
		next = o1;
	}

	@Override
	public void onClick(View paramView) {
		dialog.dismiss();

		if (!WebHelper.isNetworkAvailable()) {
			AppManager.getInstance().getPreferenceKeys().setSubscriptionType("Free");
			checkCallback.account.enterpriseActivated = 3;
		} else {
			checkCallback.account.showProgressDialog();

			ServiceConfigManager
					.getInstance()
					.refreshUrlMap(checkCallback.account.regionApiListHost,
							new RetryConfigCallback(this));
		}
	}
}
