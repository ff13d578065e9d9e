/*
 * Applies a loaded icon and html title to the panel item, then refreshes the plugin panel so the
 * change appears.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.drawable.BitmapDrawable;

class PluginIconUpdater implements Runnable {
	final PluginIconLoader loader;
	final BitmapDrawable drawable;
	final String html;

	PluginIconUpdater(PluginIconLoader loader, BitmapDrawable drawable, String html) {
		this.loader = loader;
		this.drawable = drawable;
		this.html = html;
	}
	
	@Override
	public void run() {
		/** set icon */
		loader.panelItem.setIcon(drawable);
		loader.panelItem.setTitle(html);

		// The refresh comes last so the list redraws with both new values.
		loader.parent.handler.mPluginPanel.refreshList();
	}
}
