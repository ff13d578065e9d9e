/*
 * Tab view that also handles clicks and long clicks on action menu items and accepts a detail
 * view.
 */
package com.fx.app.ui;

import android.view.View;

import app.menu.MenuItemWithHeight;

public interface TabPageListener extends TabView {
    boolean onActionItemClick(MenuItemWithHeight item);

    boolean onActionItemLongClick(MenuItemWithHeight item);

    void setDetailView(View view);
}
