/*
 * Adds a plugin's item to the plugin panel, then loads its icon and title via runInBackground
 * through PluginIconLoader. Nothing happens if mModuleInited is false or the plugin is not
 * registered.
 */
package com.fx.module.cpdf.jscore;

import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore;

import java.util.ArrayList;

import app.util.AppCommonUtil;

class PluginPanelLoader implements Runnable {
	final JSC_ToolHandler handler;
	final String pluginName;
	final String baseUrl;
	final String iconName;
	final int index;
	final String label;
	final ArrayList extras;
	final Integer id;

	final String htmlTemplate;

	PluginPanelLoader(JSC_ToolHandler handler, String pluginName, String baseUrl, String iconName, int index, String label, ArrayList extras, Integer id, String htmlTemplate) {
		this.handler = handler;
		this.pluginName = pluginName;
		this.baseUrl = baseUrl;
		this.iconName = iconName;
		this.index = index;
		this.label = label;
		this.extras = extras;
		this.id = id;
		this.htmlTemplate = htmlTemplate;
	}
	
	@Override
	public void run() {
		if (!handler.mModuleInited) {
			return;
		}
	
		if (handler.getPlugin(pluginName) == null) {
			return;
		}
		
		String tmp = JSC_Util.resolveUrl(baseUrl, iconName, false);
		// The item is created before its icon loads, and PluginIconLoader keeps this reference to
		// update it later.
		PanelItem panelItem = handler.mPluginPanel.addItem(pluginName, index, "", label, tmp, null, extras, id);
		AppManager.getInstance().getMainHandler().runInBackground(new PluginIconLoader(this, panelItem));

		// Only the inline plugin's id is saved in preferences, under PLUGIN_INLINE_FREQUENCY_KEY.
		if(AppCommonUtil.isEqual(pluginName, handler.INLINE_PLUGIN_NAME)) {
			AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, handler.PLUGIN_INLINE_FREQUENCY_KEY, id);
		}
	}
}
