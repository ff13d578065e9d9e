/*
 * Told by TabMenuAdapter.move whether a dragged entry entered the top bar, left it, or neither.
 */
package com.zaltero.uiextensions.pdfreader.tab;

public interface TabItemDragListener {

    void onItemAdded(int position, TabMenuAdapter.TabMenuItem item);

    void onItemRemoved(int position, TabMenuAdapter.TabMenuItem item);

    void onItemMoved(int position, TabMenuAdapter.TabMenuItem item);
}
