/*
 * Routes toolbar requests by bar name to one of the two BaseBar instances given at construction.
 * Each call is guarded, so unknown names, null items or bad indexes do nothing instead of reaching
 * the bar. The BaseItemImpl overloads cast and forward to the IBaseItem ones, so both share one
 * path.
 */
package com.zaltero.uiextensions.controls.toolbar;

import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;

/** IBarsHandler over two toolbars: the top one and the bottom one. */
public class BarsHandler implements IBarsHandler {
    private final BaseBar mTopBar;
    private final BaseBar mBottomBar;

    public BarsHandler(BaseBar topBar, BaseBar bottomBar) {
        mTopBar = topBar;
        mBottomBar = bottomBar;
    }

    private BaseBar bar(int barName) {
        // Any name other than the two BarName values maps to null, which callers turn into a count
        // of 0, a null item or no action.
        return barName == BarName.BOTTOM_BAR ? mBottomBar : barName == BarName.TOP_BAR ? mTopBar : null;
    }

    @Override
    public int getItemsCount(int barName, BaseBar.TB_Position position) {
        BaseBar bar = bar(barName);
        return bar == null ? 0 : bar.getItemsCount(position);
    }

    @Override
    public void removeItem(int barName, BaseBar.TB_Position position, BaseItemImpl item) {
        removeItem(barName, position, (IBaseItem) item);
    }

    @Override
    public void addItem(int barName, BaseBar.TB_Position position, BaseItemImpl item, int index) {
        addItem(barName, position, (IBaseItem) item, index);
    }

    @Override
    public void removeItem(int barName, BaseBar.TB_Position position, IBaseItem item) {
        BaseBar bar = bar(barName);
        if (bar != null && item != null) bar.removeItem(item);
    }

    /** Adds the item at index in the group (clamped into the group; a negative index adds it first). */
    @Override
    public void addItem(int barName, BaseBar.TB_Position position, IBaseItem item, int index) {
        BaseBar bar = bar(barName);
        if (bar == null || item == null) return;
        int count = bar.getItemsCount(position);
        // For example, with 3 items in the group, an index of 7 adds at 3 (the end) and an index
        // of -2 adds at 0.
        bar.addView(item, position, Math.max(0, Math.min(index, count)));
    }

    @Override
    public IBaseItem getItemByIndex(int barName, BaseBar.TB_Position position, int index) {
        BaseBar bar = bar(barName);
        // The range is checked here, so an out-of-range index yields null without the bar being
        // asked.
        if (bar == null || index < 0 || index >= bar.getItemsCount(position)) return null;
        return bar.getItemByIndex(position, index);
    }
}
