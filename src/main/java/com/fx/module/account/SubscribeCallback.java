/*
 * Runs after the URL map refresh for non-enterprise accounts. It refreshes the subscription SKU
 * with true as the flag, and SubscribeResultCallback handles the outcome.
 */
package com.fx.module.account;

import com.fx.data.ResultCallback;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;

class SubscribeCallback
		implements
		ResultCallback<java.lang.Void, java.lang.Void, java.lang.Void> {
	final CheckCallback checkCallback;

	SubscribeCallback(CheckCallback o) {
		this.checkCallback = o;
	}

	@Override
	public void onResult(
			boolean paramBoolean,
			java.lang.Void pROGRESSINFO,
			java.lang.Void R, 
			java.lang.Void tHROWABLE) {
			BillingFacade.refreshSku(
					AppSku.ZALTERO_SUBSCRIBE_MOBILE, true,
					new SubscribeResultCallback(this));
	}
}
