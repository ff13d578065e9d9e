/*
 * Builds the edit tab's draggable tool bar. Unlike the comment and drawing bars, after the base
 * initItems it turns on only the start and end item sets (and pad items on tablets), then adds a
 * menu button that opens the edit tab's sort dialog. setEnabled is overridden so that some items
 * depend on the document's add permission as well as on the bar's state.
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

public class EditDragToolBar extends TabToolBar {

    public EditDragToolBar(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        super(context, position, uiExtensionsManager, toolBar);
    }
    /**
     * Created on the first menu click and reused for later ones.
     */
    private SortToolsDialog tabMenu;

    private void setupItemClick(List<ToolItemBean> list) {
        addMenuItem(BaseBar.TB_Position.Position_RB);
        menuItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View v) {
                if (tabMenu == null) {
                    tabMenu = new SortToolsDialog(uiExtensionsManager.getAttachedActivity(), uiExtensionsManager, ToolbarItemConfig.ITEM_EDIT_TAB);
                }
                tabMenu.setItems(list);
                tabMenu.showDialog();
            }
        });
    }

    public static EditDragToolBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        EditDragToolBar editDragToolBar;
        // A host position of 0 keeps 0; anything else becomes 1.
        if (toolBar.getToolBarPosition() == 0) {
            editDragToolBar = new EditDragToolBar(context, 0, uiExtensionsManager, toolBar);
        } else {
            editDragToolBar = new EditDragToolBar(context, 1, uiExtensionsManager, toolBar);
        }
        return editDragToolBar;
    }

    @Override
    public void initItems(List<ToolItemBean> list) {
        super.initItems(list);
        setShowStartItems(true);
        setShowEndItems(true);
        if (AppDisplay.isPad()){
            setShowPadItems(true);
        }
        setupItemClick(list);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Stores the flag first. Only entries with itemStyle 0 and a non-null toolItem change;
        // other entries keep their current enabled state.
        enabled = enable;
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItemBean toolItemBean = toolItems.get(i);
            if (toolItemBean.itemStyle == 0) {
                IBaseItem itemImpl = toolItemBean.toolItem;

                if (itemImpl != null) {
                    // Audio, video and link items also need the document's add permission
                    if (itemImpl.getTag() == 2
                            || itemImpl.getTag() == 3
                            || itemImpl.getTag() == 4) {
                        // Example: setEnabled(true) without add permission disables tags 2, 3 and
                        // 4 but enables tag 1; setEnabled(false) disables all of them whatever the
                        // permission.
                        itemImpl.setEnable(documentHost.getDocumentManager().withAddPermission() && enable);
                    } else {
                        itemImpl.setEnable(enable);
                    }
                }
            }
        }
    }

    @Override
    public int getBarType() {
        // Edit bar's fixed type id.
        return 1;
    }
}
