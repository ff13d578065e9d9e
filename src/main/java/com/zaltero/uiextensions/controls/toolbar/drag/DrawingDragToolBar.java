/*
 * Builds the drawing tab's draggable tool bar on top of TabToolBar. After the base initItems it
 * shows the start, annotation, extra annotation and end item sets, plus pad items on tablets. It
 * then adds a menu button that opens the drawing tab's sort dialog on the same item list, and
 * create chooses position 0 or 1 from the host toolbar.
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

public class DrawingDragToolBar extends TabToolBar {

    @Override
    public int getBarType() {
        // Drawing bar's fixed type id, distinct from the other tab bars' 1, 2, 5 and 6.
        return 3;
    }

    public DrawingDragToolBar(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        super(context, position, false, uiExtensionsManager, toolBar);
    }
    /**
     * Built lazily on the first menu click and reused after that.
     */
    private SortToolsDialog tabMenu;

    private void setupItemClick(List<ToolItemBean> list) {
        addMenuItem(BaseBar.TB_Position.Position_RB);
        menuItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View v) {
                if (tabMenu == null) {
                    tabMenu = new SortToolsDialog(uiExtensionsManager.getAttachedActivity(), uiExtensionsManager, ToolbarItemConfig.ITEM_DRAWING_TAB);
                }
                // Handing the list over before each show keeps the dialog in step with the list
                // given to initItems.
                tabMenu.setItems(list);
                tabMenu.showDialog();
            }
        });
    }

    public static DrawingDragToolBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        DrawingDragToolBar drawingDragToolBar;
        // Only a host position of exactly 0 gives position 0; every other value gives 1.
        if (toolBar.getToolBarPosition() == 0) {
            drawingDragToolBar = new DrawingDragToolBar(context, 0, uiExtensionsManager, toolBar);
        } else {
            drawingDragToolBar = new DrawingDragToolBar(context, 1, uiExtensionsManager, toolBar);
        }
        return drawingDragToolBar;
    }

    @Override
    public void initItems(List<ToolItemBean> list) {
        super.initItems(list);
        setShowStartItems(true);
        setShowAnnotItems(true);
        setShowAnnotExtraItems(true);
        setShowEndItems(true);
        if (AppDisplay.isPad()) {
            setShowPadItems(true);
        }
        setupItemClick(list);
    }
}
