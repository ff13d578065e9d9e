/*
 * Loads one pin tool's icons and tooltip text, then posts a PinToolConnector with them via
 * runOnUiThread. The icon path is resolved against the plugin's url and loaded in normal and
 * pressed forms, each in a one-item list. The tip comes from resolving template against the same
 * url.
 */
package com.fx.module.cpdf.jscore;

import com.fx.app.AppManager;

import java.util.ArrayList;

class PinToolLoader implements Runnable {
	final JSC_ToolHandler handler;
	final String pluginName;
	final String iconPath;
	final String template;
	final Integer pinId;
	final String pinName;
	final String pinTarget;

	PinToolLoader(JSC_ToolHandler handler, String pluginName, String iconPath, String template, Integer pinId, String pinName, String pinTarget) {
		this.handler = handler;
		this.pluginName = pluginName;
		this.iconPath = iconPath;
		this.template = template;
		this.pinId = pinId;
		this.pinName = pinName;
		this.pinTarget = pinTarget;
	}
	
	@Override
	public void run() {
		ArrayList normalIcons = new ArrayList();
		ArrayList pressedIcons = new ArrayList();
		
		/** load icons */
		String pluginBase = handler.getPlugin(pluginName).pluginUrl;
		String iconPath = JSC_Util.resolveUrl(this.iconPath, pluginBase, false);
		/** load icon with appropriate density, normal and press */
		normalIcons.add(JSC_Util.loadIcon(
				JSC_Util.withAndroidDensity(iconPath)));
		pressedIcons.add(JSC_Util.loadIcon(
				JSC_Util.withPAndroidDensity(iconPath)));
		
		/** load tip */
		String tipBase = handler.getPlugin(pluginName).pluginUrl;
		String tip = handler.mStringParser.resolveMessage(tipBase, template, null);
	
		AppManager.getInstance().getMainHandler().runOnUiThread(new PinToolConnector(this, pressedIcons, normalIcons, tip));
	}
}
