/*
 * Handles a balloon click. A successful index within jsArgs calls back into JavaScript, and the
 * key is removed in every case.
 */
package com.fx.module.cpdf.jscore;

import com.fx.data.AbstractResultCallback;

class BalloonResultCallback extends AbstractResultCallback<Integer,Boolean,Void> {
	final BalloonLoader loader;

	BalloonResultCallback(BalloonLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResult(boolean success, Integer clickIndex, Boolean checkState, Void extData) {
		// clickIndex must be non-null when success is true. With three jsArgs, only indices 0 to 2
		// trigger a call.
		if (success && clickIndex.intValue() >= 0 && clickIndex.intValue() < loader.jsArgs.size()) {
			loader.handler.callJavaScriptHFunction(loader.jsArgs, clickIndex, null, null);
		}
		loader.handler.mBalloonList.remove(loader.key);
	}
}
