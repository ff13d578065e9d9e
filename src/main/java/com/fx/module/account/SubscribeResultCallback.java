/*
 * Last step of the non-enterprise check path. Whatever the SKU refresh returned, it refreshes the
 * account UI and broadcasts the account's email, user id and access token.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;

class SubscribeResultCallback implements ResultCallback {
	final SubscribeCallback subscribeCallback;

	SubscribeResultCallback(SubscribeCallback o) {
		subscribeCallback = o;

	}

	@Override
	public void onResult(boolean paramBoolean, Object progressInfo, Object r,
			Object throwable) {


		subscribeCallback.checkCallback.account.refreshAccountUI();

		AppManager
				.getInstance()
				.getEventManager()
				.notifyAccountChanged(subscribeCallback.checkCallback.account.email,
						subscribeCallback.checkCallback.account.userId,
						subscribeCallback.checkCallback.account.accessToken);

	}
}
