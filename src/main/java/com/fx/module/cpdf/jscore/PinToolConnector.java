/*
 * Registers a pin tool from the icons and tip that PinToolLoader prepared, unless mModuleInited is
 * false. Only the first normal icon is used, wrapped in a StateListDrawable.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;

class PinToolConnector implements Runnable {
	final PinToolLoader loader;
	final ArrayList pressedIcons;
	final ArrayList normalIcons;
	final String tip;

	PinToolConnector(PinToolLoader loader, ArrayList pressedIcons, ArrayList normalIcons, String tip) {
		this.loader = loader;
		this.pressedIcons = pressedIcons;
		this.normalIcons = normalIcons;
		this.tip = tip;
	}
	
	@Override
	public void run() {
		
		if (!loader.handler.mModuleInited) {
			return;
		}
		
		StateListDrawable iconIn = new StateListDrawable();
		
		Drawable press = (Drawable)pressedIcons.get(0);
		
		/** normal */
		Drawable normal = (Drawable)normalIcons.get(0);
		// An empty state set matches every state. A null normal icon leaves the drawable with no
		// states, and the pin is still added.
		if (normal!=null) iconIn.addState(new int[0], normal);
		loader.handler.mPinToolMgr.addPin("Connect", 
				loader.pinId, loader.pinName, tip, loader.iconPath, iconIn, loader.pinTarget);
	}
}
