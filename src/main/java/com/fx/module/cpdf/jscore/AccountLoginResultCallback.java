/*
 * Writes the outcome of the change-server dialog into the task's result, then signals its latch.
 */
package com.fx.module.cpdf.jscore;

import com.fx.data.AbstractResultCallback;

class AccountLoginResultCallback extends AbstractResultCallback<Integer,Void,Void> {
	final AccountCheckTask task;

	AccountLoginResultCallback(AccountCheckTask task) {
		this.task = task;
	}

	@Override
	public void onResult(boolean success, Integer extData, Void filePath, Void extProperties) {
		
		if (success) {
			task.result.mResult = 1;
		} else {
			task.result.mResult = 0;
			// On failure a present extData replaces the default 0, e.g. extData 3 gives mResult 3.
			if (extData != null) {
				task.result.mResult = extData;
			}
		}
		
		task.latch.signal();
	}
}
