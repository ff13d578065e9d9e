/*
 * Builds the fill & sign tab's draggable tool bar. After the base initItems it turns on the start
 * and end item sets (and pad items on tablets) and adds a menu button that opens the fill & sign
 * sort dialog. setEnabled applies the bar's state to plain items, but decides the signature item,
 * tag 500 (the number the registry maps to the signature icon and title), only from document and
 * manager checks.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.view.View;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.tabmenu.SortToolsDialog;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.List;

public class FillSignDragToolBar extends TabToolBar {

    public FillSignDragToolBar(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        super(context, position, uiExtensionsManager, toolBar);
    }

    /**
     * Created on the first menu click and reused afterwards; setItems refreshes it each time.
     */
    private SortToolsDialog tabMenu;

    private void setupItemClick(List<ToolItemBean> list) {
        addMenuItem(BaseBar.TB_Position.Position_RB);
        menuItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View v) {
                if (tabMenu == null) {
                    tabMenu = new SortToolsDialog(uiExtensionsManager.getAttachedActivity(), uiExtensionsManager, ToolbarItemConfig.ITEM_FILLSIGN_TAB);
                }
                tabMenu.setItems(list);

                tabMenu.showDialog();
            }
        });
    }

    public static FillSignDragToolBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        FillSignDragToolBar fillSignDragToolBar;
        // A host position of 0 keeps 0; any other value becomes 1.
        if (toolBar.getToolBarPosition() == 0) {
            fillSignDragToolBar = new FillSignDragToolBar(context, 0, uiExtensionsManager, toolBar);
        } else {
            fillSignDragToolBar = new FillSignDragToolBar(context, 1, uiExtensionsManager, toolBar);
        }
        return fillSignDragToolBar;
    }

    @Override
    public void initItems(List<ToolItemBean> list) {
        super.initItems(list);
        setShowStartItems(true);
        setShowEndItems(true);
        if (AppDisplay.isPad()) {
            setShowPadItems(true);
        }
        setupItemClick(list);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Stores the flag first. Only entries with itemStyle 0 and a non-null toolItem are
        // updated.
        enabled = enable;
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItemBean toolItemBean = toolItems.get(i);
            if (toolItemBean.itemStyle == 0) {
                IBaseItem itemImpl = toolItemBean.toolItem;
                if (itemImpl != null) {
                    // The signature item depends on document permissions, not on the bar state
                    if (itemImpl.getTag() == 500) {
                        // All three checks must hold, and enable plays no part. Example:
                        // setEnabled(false) with signatures allowed, modification enabled and full
                        // permission still leaves the signature item enabled, while
                        // setEnabled(true) with any check failing leaves it disabled.
                        boolean canUse = documentHost.getDocumentManager().canAddSignature() && uiExtensionsManager.isEnableModification()
                                && documentHost.getDocumentManager().withAllPermission(null);
                        itemImpl.setEnable(canUse);
                    } else {
                        itemImpl.setEnable(enable);
                    }
                }
            }
        }
    }

    @Override
    public int getBarType() {
        // Fill & sign bar's fixed type id.
        return 6;
    }
}
