/*
 * Gives public names to setup and visibility calls inherited from BaseDragToolBar, and makes the
 * bar type equal to the tab type. Item setup, the four group visibility switches and the menu
 * button each pass straight to the inherited method. Subclasses only need to override getTabType
 * to name their tab.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;

import java.util.List;

/** A tab's tool bar, as the app's modules name it and its calls. */
public class TabToolBar extends BaseDragToolBar {
    /** The menu button, once added by {@link #addMenuButton}. */
    protected IBaseItem menuButton;

    public TabToolBar(Context context, int toolbarPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, toolbarPosition, uiExtensionsManager, toolbar);
    }

    public TabToolBar(Context context, int toolbarPosition, boolean lightMode, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, toolbarPosition, lightMode, uiExtensionsManager, toolbar);
    }

    /** A bar whose view comes from layouts, as the View tab's settings bar. */
    public TabToolBar(Context context, int bgLayoutRes, int layoutRes, int itemHeight, boolean lightMode, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, bgLayoutRes, layoutRes, itemHeight, lightMode, uiExtensionsManager, toolbar);
    }

    /** The bar's type. */
    public int getTabType() {
        // The base returns 0. Subclasses override this, and getBarType forwards whatever they
        // return.
        return 0;
    }

    @Override
    public int getBarType() {
        return getTabType();
    }

    public void setupItems(List<ToolItemBean> items) {
        initItems(items);
    }

    public void setStartItemsShown(boolean show) {
        setShowStartItems(show);
    }

    public void setAnnotItemsShown(boolean show) {
        setShowAnnotItems(show);
    }

    public void setAnnotExtraItemsShown(boolean show) {
        setShowAnnotExtraItems(show);
    }

    public void setEndItemsShown(boolean show) {
        setShowEndItems(show);
    }

    public void addMenuButton(BaseBar.TB_Position position) {
        addMenuItem(position);
        // The inherited menu item is copied only after addMenuItem has run, so this class leaves
        // menuButton null until this call.
        menuButton = menuItem;
    }
}
