/*
 * Runs after ModeDispatcher's logout finishes and swaps the open account dialog's content for a
 * freshly built account view.
 */
package com.fx.module.account;

import com.fx.data.AbstractResultCallback;
import com.fx.uicontrol.dialog.listener.ButtonDialog;

class DialogRefresher extends
		AbstractResultCallback<java.lang.Void, java.lang.Void, java.lang.Void> {
	final ModeDispatcher modeDispatcher;

	DialogRefresher(ModeDispatcher o) {
		super();

		modeDispatcher = o;
	}

	@Override
	public void onResult(final boolean paramBoolean,
			java.lang.Void paramProgressInfo, java.lang.Void paramR,
			java.lang.Void paramThrowable) {
		ButtonDialog localButtonDialog = modeDispatcher.checkCallback.account.accountDialog;
		// With no account dialog open there is nothing to refresh; the success flag is not
		// checked.
		if (localButtonDialog != null)
			localButtonDialog
					.setContentView(modeDispatcher.checkCallback.account
							.getAccountView());
	}
}
