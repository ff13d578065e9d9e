/*
 * Contract for a tabbed page: add, select and remove tabs by id, add and remove toolbar items on
 * the left and right, and expose the root view and current tab id.
 */
package com.fx.app.ui;

import android.view.View;

import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;

public interface TabView {
    boolean addTab(int tabId, String text, View contentView);

    boolean addLeftItem(ToolbarItem item, IUIBaseBar.ItemPosition position);

    boolean addRightItem(ToolbarItem item);

    boolean selectTab(int tabId);

    boolean removeLeftItem(ToolbarItem item);

    View getRootView();

    int getCurrentTabId();

    boolean removeRightItem(ToolbarItem item);

    boolean removeTab(int tabId);
}
