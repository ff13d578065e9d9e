/*
 * Reports the Home tab as its tab type and can drop every tool of one type from the inherited item
 * list. After such a removal it asks the inherited layout to lay the bar out again.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;

/** The Home tab's tool bar. */
public class HomeTabToolBar extends TabToolBar {
    public HomeTabToolBar(Context context, int toolbarPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, toolbarPosition, uiExtensionsManager, toolbar);
    }

    @Override
    public int getTabType() {
        return ToolbarItemConfig.ITEM_HOME_TAB;
    }

    /** Drops the tool of that type from the bar. */
    public void removeTool(int toolType) {
        // Walks from the end so that removing index i does not shift items still to be checked.
        // Every matching entry is removed, not only the first.
        for (int i = toolItems.size() - 1; i >= 0; i--) {
            ToolItemBean bean = toolItems.get(i);
            if (bean.type == toolType) toolItems.remove(i);
        }
        // One layout pass after all removals, not one per removed tool.
        toolbarLayout.layoutToolbar();
    }
}
