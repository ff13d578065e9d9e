/*
 * Signals the owning task's latch when the login dialog finishes, whatever the outcome, leaving
 * the task's result unchanged.
 */
package com.fx.module.cpdf.jscore;

import com.fx.data.AbstractResultCallback;

class AccountSignInCallback extends AbstractResultCallback<Void,Void,Void> {
	final AccountCheckTask task;

	AccountSignInCallback(AccountCheckTask task) {
		this.task = task;
	}

	@Override
	public void onResult(boolean success, Void extData, Void filePath, Void extProperties) {
		task.latch.signal();
	}
}
