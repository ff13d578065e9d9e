package com.fx.app.ui;

import android.view.ViewGroup;

import com.fx.uicontrol.toolbar.ToolbarItem;

/**
 * Adds, removes and selects tabs and controls bar and toolbar visibility.
 */
public interface TabManager {
    boolean addTabItem(TabItem tabItem);

    void removeTab(TabItem tabItem);

    void setCurrentTab(int index);

    int getCurrentTab();

    void setBarVisible(boolean visible);

    void setToolbarVisible(boolean visible);

    void addToolbarItem(ToolbarItem itemData);

    ItemActionListener getCreateMenu();

    DocInfoPopupManager getTabMenu();

    ViewGroup getRootView();

    boolean hasTabs();

    int getTabCount();

    TabView getTabView(int index);

    int getBottomBarHeight();
}
