/*
 * Loads a panel item's icon and resolves its html title from the parent loader's values, then
 * posts a PluginIconUpdater with them via runOnUiThread.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.drawable.BitmapDrawable;

import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;

class PluginIconLoader implements Runnable {
	final PluginPanelLoader parent;
	final PanelItem panelItem;

	PluginIconLoader(PluginPanelLoader parent, PanelItem panelItem) {
		this.parent = parent;
		this.panelItem = panelItem;
	}

	@Override
	public void run() {
		/** load icon with appropriate density */
		String tmp = JSC_Util.resolveUrl(parent.baseUrl,parent.iconName,false);
		BitmapDrawable drawable = JSC_Util.loadIcon(
				JSC_Util.withAndroidDensity(tmp));
		String html = parent.handler.mStringParser.resolveMessage(parent.iconName, parent.htmlTemplate, null);

		AndroidLogger.warn("HTML", "--- ### load html view - registerPanelImp 222 ### --- " + parent.pluginName);
		AppManager.getInstance().getMainHandler().runOnUiThread(new PluginIconUpdater(this, drawable, html));
	}
}
