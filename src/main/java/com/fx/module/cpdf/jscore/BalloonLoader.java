/*
 * Shows a message box for a keyed balloon unless mModuleInited is false or that key is already
 * showing. The key stays in the handler's mBalloonList until BalloonResultCallback removes it.
 */
package com.fx.module.cpdf.jscore;

import com.fx.app.AppManager;

import java.util.ArrayList;

class BalloonLoader implements Runnable {
	final JSC_ToolHandler handler;
	final String key;
	final String name;
	final String path;
	final ArrayList options;
	final ArrayList jsArgs;

	BalloonLoader(JSC_ToolHandler handler, String key, String name, String path, ArrayList options, ArrayList jsArgs) {
		this.handler = handler;
		this.key = key;
		this.name = name;
		this.path = path;
		this.options = options;
		this.jsArgs = jsArgs;
	}
	
	@Override
	public void run() {
		if (!handler.mModuleInited) {
			return;
		}
		
		/** check duplication */
		if (handler.mBalloonList.contains(key)) {
			return;
		}
		
		AppManager.getInstance().getThemeManager().showMessageBox(true, 
				name, path, 
				null, options, 
				new BalloonResultCallback(this));
		// The key is recorded after showMessageBox, so a second loader with the same key returns
		// early while this box is open.
		handler.mBalloonList.add(key);
	}
}
