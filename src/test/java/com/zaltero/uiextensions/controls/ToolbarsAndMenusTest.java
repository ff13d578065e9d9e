/*
 * Builds a UIExtensionsManager on a bare Robolectric activity with a new PDFViewCtrl and a null
 * third argument, then works its bar manager and menu manager directly. One test adds items to the
 * top and bottom bars, then counts them, indexes them and removes one. The other inserts two
 * entries into one menu group and checks their order and their lookup by id.
 */
package com.zaltero.uiextensions.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.menu.IMenuGroup;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBarsHandler;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Modules put items on the reader's top and bottom bars and entries in its menus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolbarsAndMenusTest {

    @Test
    public void itemsAddedToTheBarsAreFoundAndRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFViewCtrl view = new PDFViewCtrl(activity);
        UIExtensionsManager ui = new UIExtensionsManager(activity, view, null);
        IBarsHandler bars = ui.getBarManager();
        assertNotNull(bars);

        // The top bar's right-hand section may already hold items, so its count is taken first and
        // the later checks are made relative to it.
        int top = bars.getItemsCount(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB);
        BaseItemImpl share = new BaseItemImpl(activity);
        bars.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, share, 0);
        assertEquals(top + 1, bars.getItemsCount(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB));
        assertSame(share, bars.getItemByIndex(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, 0));

        BaseItemImpl invite = new BaseItemImpl(activity);
        // Adding at the current count appends the item, and the count of 1 that follows shows the
        // bottom bar's centre section started empty.
        bars.addItem(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER, invite,
                bars.getItemsCount(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER));
        assertEquals(1, bars.getItemsCount(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER));
        // The item is also found through the main frame's bottom toolbar, so the handler writes to
        // the toolbar that the frame holds.
        assertSame(invite, ui.getMainFrame().getBottomToolbar().getItemByIndex(BaseBar.TB_Position.Position_CENTER, 0));
        // An index past the end returns null instead of throwing.
        assertNull(bars.getItemByIndex(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER, 5));

        bars.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, share);
        assertEquals(top, bars.getItemsCount(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB));
    }

    @Test
    public void menuEntriesAreAddedWithTheirIdAtTheIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIExtensionsManager ui = new UIExtensionsManager(activity, new PDFViewCtrl(activity), null);
        IMenuGroup g = ui.getMenuViewManager().getMenuPresenter(3).getMenuView().getGroup(1001);
        IMenuItem first = g.addItemAt(0, 0, "Print");
        // Save also goes to the front, ahead of Print, which moves to position 1. Save is given
        // 10, and getItem(10) finds it by that id.
        IMenuItem save = g.addItemAt(0, 10, 0, "Save");
        assertEquals(3, g.getItems().size()); // with the group's own Save As item
        assertSame(save, g.getItems().get(0));
        assertSame(save, g.getItem(10));
        assertSame(first, g.getItems().get(1));
    }
}
