/*
 * Builds the comment tab's draggable tool bar on top of TabToolBar. create picks the bar position
 * from the host UIDragToolBar. initItems lets the base class set up the items, turns on the start,
 * annotation, extra annotation and end item sets (and pad items on tablets), and then adds a menu
 * button whose click opens the comment tab's sort dialog on the same items.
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

public class CommentDragToolBar extends TabToolBar {

    public CommentDragToolBar(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar) {
        super(context, position, false, uiExtensionsManager, toolBar);
    }
    /**
     * Created on the first menu click and kept, so later clicks reopen the same dialog.
     */
    private SortToolsDialog tabMenu;

    private void setupItemClick(List<ToolItemBean> list) {
        // addMenuItem runs before menuItem is read on the next line.
        addMenuItem(BaseBar.TB_Position.Position_RB);
        menuItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View v) {
                if (tabMenu == null) {
                    tabMenu = new SortToolsDialog(uiExtensionsManager.getAttachedActivity(), uiExtensionsManager, ToolbarItemConfig.ITEM_COMMENT_TAB);
                }
                // setItems runs on every click, not only when the dialog is created, so each
                // opening shows the list captured when the handler was installed.
                tabMenu.setItems(list);
                tabMenu.showDialog();
            }
        });
    }

    /**
     * Any host position other than 0 becomes 1; a host reporting 2 still gets a bar built with
     * position 1.
     */
    public static CommentDragToolBar create(Context context, UIExtensionsManager uiExtensionsManager,UIDragToolBar toolBar){
        CommentDragToolBar commentDragToolBar;
        if (toolBar.getToolBarPosition() == 0) {
            commentDragToolBar = new CommentDragToolBar(context, 0, uiExtensionsManager, toolBar);
        } else {
            commentDragToolBar = new CommentDragToolBar(context, 1, uiExtensionsManager, toolBar);
        }
        return commentDragToolBar;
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

    @Override
    public int getBarType() {
        // Fixed id for this kind of bar; among the tab bars here, edit is 1, comment 2, drawing 3,
        // form 5 and fill & sign 6.
        return 2;
    }

}
