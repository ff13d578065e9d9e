/*
 * Drives drag-to-reorder for the added-tools list through ItemTouchHelper. Each onMove passes the
 * source and target adapter positions to the ItemMoveListener, which does the actual reordering.
 * While an item is dragged, it rocks back and forth with a repeating rotation animation and cannot
 * be clicked. When the item is released, clearView stops the animation and restores the rotation
 * and clickability.
 */
package com.zaltero.uiextensions.controls.toolbar.drag.addtools;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class AddedToolsTouchHelper  extends ItemTouchHelper.Callback {

    /**
     * It may be null; in that case onMove still returns true, but nothing is reordered.
     */
    private final ItemMoveListener moveListener;

    public AddedToolsTouchHelper(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        rotationAnimator.end();
        viewHolder.itemView.setRotation(0);
        viewHolder.itemView.setClickable(true);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grid layouts allow dragging in all four directions, and any other layout allows only
        // upward drags; the swipe flags are zero, so items cannot be swiped and onSwiped stays
        // empty.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        int dragFlags = ItemTouchHelper.UP;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read from the holders at move time and passed on; returning true tells
        // ItemTouchHelper that the move was accepted.
        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();

        if (moveListener != null) {
            moveListener.onMove(sourcePosition, targetPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // wiggle the dragged item until it is released
            rotationAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "rotation", -7.1619725f, 7.1619725f);
            rotationAnimator.setDuration(300);
            rotationAnimator.setRepeatCount(-1);
            rotationAnimator.start();
            // Clicks on the item view are off for the whole drag and are turned back on in
            // clearView.
            viewHolder.itemView.setClickable(false);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * A new animator is created at each drag start, and clearView reads it.
     */
    private ObjectAnimator rotationAnimator;

    public interface ItemMoveListener {
        /**
         * Receives the source and target adapter positions of one drag step.
         */
        void onMove(int form, int to);
    }
}
