/*
 * Lets the user reorder the tab menu by dragging rows vertically, handing each step to
 * TabMenuAdapter.move, which moves the entry between the top bar and the overflow and notifies the
 * view.
 */
package com.zaltero.uiextensions.pdfreader.tab;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drags the entries of the tab menu up and down. */
public class TabMenuItemTouchHelper extends ItemTouchHelper.Callback {
    private final TabMenuAdapter mAdapter;

    public TabMenuItemTouchHelper(TabMenuAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so rows can only be dragged and onSwiped stays empty.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Returning true tells ItemTouchHelper the move happened; move has already called
        // notifyItemMoved.
        mAdapter.move(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
