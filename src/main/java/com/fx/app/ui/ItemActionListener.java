/*
 * Callback for clicks and long clicks on toolbar items, each returning a boolean.
 */
package com.fx.app.ui;

import com.fx.uicontrol.toolbar.IUIBaseBarItem;

public interface ItemActionListener {

    boolean onItemClick(IUIBaseBarItem item);

    boolean onItemLongClick(IUIBaseBarItem item);
}
