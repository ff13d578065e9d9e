/*
 * Limits a RecyclerView's ItemTouchHelper to vertical drag reordering and forwards each drag step
 * to a SortToolsListener. The listener receives drag start, every move and drag end as separate
 * calls, and it also decides whether a long press starts a drag.
 */
package com.zaltero.uiextensions.controls.toolbar.tabmenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SortToolsItemTouchHelper extends ItemTouchHelper.Callback {
    private final SortToolsListener listener;

    public SortToolsItemTouchHelper(SortToolsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Allows up and down only; the 0 for swipe directions, together with
        // isItemViewSwipeEnabled returning false, disables swiping.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Passes both rows' current adapter positions; a true result tells ItemTouchHelper that
        // the move happened, so the dragged row stays over its new slot.
        return listener.onItemMove(viewHolder, viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        //Swipe not support
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return listener.isLongPressDragEnabled2();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // When a drag ends, ItemTouchHelper calls this with ACTION_STATE_IDLE and a null holder,
        // so only non-idle states count as a drag start.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.onDragStarted(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The finish callback is skipped while the RecyclerView is computing layout, which keeps
        // the listener's view changes out of a layout pass.
        if (!recyclerView.isComputingLayout()) {
            listener.onDragFinished(viewHolder);
        }
    }

    /**
     * Implemented by SortToolsAdapter; onItemMove gets adapter positions, and its result becomes
     * the result of onMove.
     */
    public interface SortToolsListener {
        boolean onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition);

        void onDragFinished(RecyclerView.ViewHolder viewHolder);

        void onDragStarted(RecyclerView.ViewHolder viewHolder);

        boolean isLongPressDragEnabled2();
    }
}
