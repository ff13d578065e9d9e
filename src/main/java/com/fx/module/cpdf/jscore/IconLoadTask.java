/*
 * Decodes a panel item's icon off the UI thread, then posts an IconApplyTask to the main handler
 * so the cached icon and the image view are only touched on the UI thread.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.drawable.BitmapDrawable;

import com.fx.app.AppManager;
import com.fx.uicontrol.button.UISpotImageView;

class IconLoadTask implements Runnable {
    final String path;
    final PanelItem item;
    final UISpotImageView iconView;
    
    IconLoadTask(PanelListAdapter adapter, String path, PanelItem item,
            UISpotImageView iconView) {
        this.path = path;
        this.item = item;
        this.iconView = iconView;
    }
    
    public void run() {
        BitmapDrawable d = JSC_Util.loadIcon(path);
        // The drawable may be null; IconApplyTask then leaves the item and the view unchanged.
        AppManager.getInstance().getMainHandler().runOnUiThread(new IconApplyTask(this, d));
    }
}
