package com.fx.app.ui;

import android.view.ViewGroup;

import com.fx.uicontrol.toolbar.IUIBaseBar;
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

    /** The home navigation bar, which also takes the modules' entries. */
    IUIBaseBar getTopBar();

    /** Whether the home pages may be changed by swiping. */
    void setScrollable(boolean scrollable);
}
