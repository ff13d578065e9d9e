/*
 * Applies the icons and titles prepared by ExtToolButtonGroupLoader to the handler's extension
 * toolbar. For each button index it finds or creates the named group and skips ids the group
 * already holds. It then builds a ToolButton from the loader's lists and the prepared lists, and
 * adds it to the toolbar only when the group accepts it. All lists are read by the same index, so
 * each must be at least as long as buttonIds.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

class ExtToolButtonAdder implements Runnable {
	final ExtToolButtonGroupLoader loader;
	final ArrayList titles;
	final ArrayList normalIcons;
	final ArrayList pressedIcons;

	ExtToolButtonAdder(ExtToolButtonGroupLoader loader, ArrayList titles, ArrayList normalIcons, ArrayList pressedIcons) {
		this.loader = loader;
		this.titles = titles;
		this.normalIcons = normalIcons;
		this.pressedIcons = pressedIcons;
	}
	
	@Override
	public void run() {
		
		// Nothing is added while mModuleInited is false.
		if (!loader.handler.mModuleInited) {
			return;
		}
		
		for (int i=0; i<loader.buttonIds.size(); ++i) {
			String groupName = (String) loader.groupNames.get(i);
			JSC_ToolHandler.ToolButtonGroup tbGroup = loader.handler.getExtToolButtonGroup(groupName);
			if (tbGroup==null) {
				tbGroup = loader.handler.new ToolButtonGroup();
				tbGroup.groupName = groupName;
				
				// The add holds the list's monitor, matching any other code that synchronizes on
				// mExtToolButtonGroupList.
				synchronized (loader.handler.mExtToolButtonGroupList) {
					loader.handler.mExtToolButtonGroupList.add(tbGroup);
				}
			}
			
			JSC_ToolHandler.ToolButton toolButton = tbGroup.getButton((String) loader.buttonIds.get(i));
			if (toolButton==null) {
				toolButton = loader.handler.new ToolButton();
				toolButton.pluginName = (String) loader.pluginNames.get(i);
				toolButton.buttonId = (String) loader.buttonIds.get(i);
				
				String pluginBase = loader.handler.getPlugin((String)loader.pluginNames.get(i)).pluginUrl;
				
				toolButton.title = (String)titles.get(i);
				
				int order = ((Integer) loader.orders.get(i)).intValue();
					
				toolButton.iconKey = JSC_Util.resolveUrl((String) loader.iconPaths.get(i), pluginBase, false);
				toolButton.normalIcon = (BitmapDrawable)normalIcons.get(i);
				toolButton.pressedIcon = (BitmapDrawable)pressedIcons.get(i);
				
				JSC_Util.setDrawableDensity(toolButton.normalIcon);
				JSC_Util.setDrawableDensity(toolButton.pressedIcon);
				
				// The toolbar gets the button only when addButton returns true.
				if (tbGroup.addButton(toolButton)) {
					loader.handler.addButtonToExtToolbar(tbGroup, toolButton);
				}
			}
		}
	}
}
