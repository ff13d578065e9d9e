/*
 * Prepares more-menu buttons: it resolves each icon path against its plugin's url, loads normal
 * and pressed icons, and resolves each title template. It then posts a ToolButtonAdder with the
 * results via runOnUiThread. Icons follow iconPaths and titles follow buttonIds, so all lists must
 * line up by index.
 */
package com.fx.module.cpdf.jscore;

import com.fx.app.AppManager;

import java.util.ArrayList;

class ToolButtonGroupLoader implements Runnable {
	final JSC_ToolHandler handler;
	final ArrayList iconPaths;
	final ArrayList pluginNames;
	final ArrayList buttonIds;
	final ArrayList templates;
	final ArrayList groupNames;
	final ArrayList orders;

	ToolButtonGroupLoader(JSC_ToolHandler handler, ArrayList iconPaths, ArrayList pluginNames, ArrayList buttonIds, ArrayList templates, ArrayList groupNames, ArrayList orders) {
		this.handler = handler;
		this.iconPaths = iconPaths;
		this.pluginNames = pluginNames;
		this.buttonIds = buttonIds;
		this.templates = templates;
		this.groupNames = groupNames;
		this.orders = orders;
	}
	
	@Override
	public void run() {
		ArrayList normalIcons = new ArrayList();
		ArrayList pressedIcons = new ArrayList();
		for (int i=0; i<iconPaths.size(); ++i) {
			// Every named plugin must be registered, because pluginUrl is read without a null
			// check.
			String pluginBase = handler.getPlugin((String)pluginNames.get(i)).pluginUrl;
			// The same resolved path later becomes the button's iconKey in ToolButtonAdder.
			String iconPath = JSC_Util.resolveUrl((String) iconPaths.get(i), pluginBase, false);
			
			/** load icon with appropriate density, normal and press */
			normalIcons.add(JSC_Util.loadIcon(
					JSC_Util.withAndroidDensity(iconPath)));

			pressedIcons.add(JSC_Util.loadIcon(
					JSC_Util.withPAndroidDensity(iconPath)));
		}
		
		ArrayList titles = new ArrayList();
		for (int i=0; i<buttonIds.size(); ++i) {
			String titleTemplate = (String) templates.get(i);
			// Each title template is resolved against its plugin's url, e.g. the second title uses
			// templates.get(1) with the url of pluginNames.get(1).
			String pluginBase = handler.getPlugin((String)pluginNames.get(i)).pluginUrl;
			String title = handler.mStringParser.resolveMessage(pluginBase, titleTemplate, null);
			titles.add(title);
		}
		
		AppManager.getInstance().getMainHandler().runOnUiThread(
				new ToolButtonAdder(this, titles, normalIcons, pressedIcons));
	}
}
