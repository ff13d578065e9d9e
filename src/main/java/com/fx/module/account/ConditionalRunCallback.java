/*
 * Once the URL map refresh reports back, runs the given action on a background thread through
 * RunTask.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;

class ConditionalRunCallback implements ResultCallback<Void, Void, Void> {
	final Runnable action;

	ConditionalRunCallback(CheckCallback o, Runnable r) {
		action = r;
	}

	@Override
	public void onResult(final boolean paramBoolean, Void paramVoid1,
			Void paramVoid2, Void paramVoid3) {
		AppManager.getInstance().getMainHandler()
				.runInBackground(new RunTask(this));
	}
}
