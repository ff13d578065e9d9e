/*
 * The contract for a bar with a title and items placed into slots, with margins at each end and
 * spacing between items.
 */
package com.fx.uicontrol.toolbar;

import com.fx.uicontrol.theme.UIThemeRelativeLayout;

public interface IUIBaseBar {
    /**
     * These are the three slots that addItemAt can place an item into.
     */
    enum ItemPosition {
        Position_LT,
        Position_CENTER,
        Position_RB
    }
    public void setTitle(String title);
    public void setTitleStyle(String face, float size, int color);
    public boolean addItem(IUIBaseBarItem item);
    public void addItemAt(IUIBaseBarItem item, ItemPosition position);
    public boolean removeItem(int viewId);
    public void removeAllItems();
    public UIThemeRelativeLayout getContentView();
    public void setStartMargin(int margin);
    public void setEndMargin(int margin);
    public void setItemInterval(int interval);
}
