/*
 * Builds the form tab's draggable tool bar. After the base initItems it turns on the start and end
 * item sets (and pad items on tablets) and adds a menu button that opens the form tab's sort
 * dialog on the same item list. create derives position 0 or 1 from the host toolbar.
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

public class FormDragToolBar extends TabToolBar {

    public FormDragToolBar(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        super(context, position, uiExtensionsManager, toolBar);
    }
    /**
     * Made on the first menu click, then kept for every later click.
     */
    private SortToolsDialog tabMenu;

    private void setupItemClick(List<ToolItemBean> list) {
        addMenuItem(BaseBar.TB_Position.Position_RB);
        menuItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View v) {
                if (tabMenu == null) {
                    tabMenu = new SortToolsDialog(uiExtensionsManager.getAttachedActivity(), uiExtensionsManager, ToolbarItemConfig.ITEM_FORM_TAB);
                }
                // Items are set again before each show, so the dialog always works on the list
                // captured from initItems.
                tabMenu.setItems(list);
                tabMenu.showDialog();
            }
        });
    }

    public static FormDragToolBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        FormDragToolBar formDragToolBar;
        // Exactly 0 keeps position 0; every other host position maps to 1.
        if (toolBar.getToolBarPosition() == 0) {
            formDragToolBar = new FormDragToolBar(context, 0, uiExtensionsManager, toolBar);
        } else {
            formDragToolBar = new FormDragToolBar(context, 1, uiExtensionsManager, toolBar);
        }
        return formDragToolBar;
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
    public int getBarType() {
        // Form bar's fixed type id.
        return 5;
    }
}
