/*
 * Provides the e-sign tab of the draggable toolbar. create picks show type 0 when the toolbar sits
 * at position 0 and 1 otherwise. setupItems turns on the start and end item groups, plus both
 * annotation groups on tablets, then adds a menu button whose click opens a tab menu listing the
 * given tool items. That menu dialog is built lazily on the first click and reused afterwards,
 * with its items set again on each click.
 */
package com.fx.module.esign;

import android.content.Context;
import android.view.View;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.drag.UIDragToolBar;
import com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.fx.app.AppManager;
import app.startup.CpdfToolbarConfig;

import java.util.List;

public class ESignToolItem extends TabToolBar {
    private com.zaltero.uiextensions.controls.toolbar.tabmenu.TabMenuDialog tabMenu;

    public ESignToolItem(Context context, int showType, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, showType, uiExtensionsManager, toolbar);

    }

    public static ESignToolItem create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar uiDragToolBar) {
        ESignToolItem item;
        // Any toolbar position other than 0 maps to show type 1.
        if (uiDragToolBar.getToolBarPosition() == 0) {
            item = new ESignToolItem(context, 0, uiExtensionsManager, uiDragToolBar);
        } else {
            item = new ESignToolItem(context, 1, uiExtensionsManager, uiDragToolBar);
        }
        return item;
    }

    private void bindItemClick(final List<ToolItemBean> items) {
        addMenuButton(BaseBar.TB_Position.Position_RB);
        menuButton.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View view) {
                // Built from the read manager's current UIExtensionsManager and its attached
                // activity, not from the manager passed to the constructor.
                if (tabMenu == null) {
                    UIExtensionsManager extensionsManager = AppManager.getInstance().getReadManager().getUIExtensionsManager();
                    tabMenu = new com.zaltero.uiextensions.controls.toolbar.tabmenu.TabMenuDialog(extensionsManager.getAttachedActivity(), extensionsManager, CpdfToolbarConfig.TOOLBAR_ITEM_ID);
                }
                // items is the list captured when setupItems ran, so every click shows that same
                // list.
                tabMenu.setToolItems(items);
                tabMenu.showDialog();
            }
        });
    }

    @Override
    public int getTabType() {
        return ToolbarItemConfig.ITEM_ESIGN_TAB;
    }

    @Override
    public void setupItems(List<ToolItemBean> items) {
        setStartItemsShown(true);
        setEndItemsShown(true);
        if (AppDisplay.isPad()) {
            setAnnotItemsShown(true);
            setAnnotExtraItemsShown(true);
        }
        bindItemClick(items);
    }
}
