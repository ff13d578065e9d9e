/*
 * Menu listener for a pin layer's submenu entry: selecting it hides the parent submenu and starts
 * a server check, and PinDeleteResultCallback then handles the result by toggling pin edit mode
 * for the layer.
 */
package com.fx.module.cpdf.jscore;

import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;

class PinDeleteCallback implements MenuItemListener {

    final JSC_PinToolMgr manager;
    final IMenuItem menuItem;
    final PinLayer layer;

    PinDeleteCallback(JSC_PinToolMgr manager, IMenuItem menuItem, PinLayer layer) {
        this.manager = manager;
        this.menuItem = menuItem;
        this.layer = layer;
    }

    @Override
    public void onSelected(MenuItem2 item) {
        ((SubgroupMenuItemImpl) this.menuItem.getMenuGroup().getParentItem()).hide();
        JSC_Util.checkServer(new PinDeleteResultCallback(this));
    }
}
