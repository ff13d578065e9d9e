/*
 * Tab view that also takes taps and long taps on toolbar items and on content menu items.
 */
package com.fx.app.ui;

import app.menu.MenuItem2;

import com.fx.uicontrol.toolbar.IUIBaseBarItem;

public interface HomeMenuListener extends TabView {

    boolean onItemTap(IUIBaseBarItem item);

    boolean onItemLongTap(IUIBaseBarItem item);

    boolean onContentItemTap(MenuItem2 item);

    boolean onContentItemLongTap(MenuItem2 item);

}
