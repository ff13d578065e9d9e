/*
 * Contract for one tab: its icon, tag and text, click and long-click handling given a TabInfo, a
 * content menu item, and binding to a TabInfo. TabInfo bundles text, id, list holder and content
 * view; DefaultTabItem makes binding do nothing.
 */
package com.fx.app.ui;

import android.view.View;

import app.menu.MenuItem2;

import com.fx.uicontrol.filelist.imp.FileListItem;

public interface TabItem {

    int getIcon();

    int getTag();

    String getText();

    boolean onTabClick(TabInfo tabInfo);

    boolean onTabLongClick(TabInfo tabInfo);

    MenuItem2 getContentItem();

    void bindTab(TabInfo tabInfo);

    public static class TabInfo {
        public String text;
        public int tabId;
        public FileListItem listHolder;
        public View contentView;
    }

    public static abstract class DefaultTabItem implements TabItem {

        @Override
        public void bindTab(TabInfo tabInfo) {

        }

    }

}
