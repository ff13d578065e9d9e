/*
 * Drag-only ItemTouchHelper callback for the page grid: rows drag in all four directions and never
 * swipe. Each time a dragged row goes over a target, both positions go to
 * EditThumbAdapter.moveItem, which reorders the list, the session and the view, and the move
 * listener is then told.
 */
package com.zaltero.pdfscan.editpdf;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-only callback of the page grid: a drag moves the page, then the move listener hears it.
 */
public class ThumbItemTouchHelper extends ItemTouchHelper.Callback {
    private final EditThumbAdapter adapter;
    private OnItemMoveListener moveListener;

    public interface OnItemMoveListener {
        void onItemMoved();
    }

    public ThumbItemTouchHelper(EditThumbAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemMoveListener(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Called for each target the drag passes over, so one long drag arrives as several moves.
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        if (moveListener != null) {
            moveListener.onItemMoved();
        }
        // True tells the helper the move has been made.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
