package com.zaltero.pdfscan.takephotolist;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-only callback. Reordering goes to OnItemMoveListener, and how far an item is dragged goes
 * to TouchStateListener. Swiping is never enabled, because the swipe flags are 0.
 */
public class TakePhotoTouchHelper extends ItemTouchHelper.Callback {

    private TouchStateListener listener;

    public TakePhotoTouchHelper setStateListener(TouchStateListener listener) {
        this.listener = listener;
        return this;
    }

    public TakePhotoTouchHelper(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    private final OnItemMoveListener moveListener;

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grid items can be dragged in all four directions. Other layouts allow only upward drags.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (moveListener != null) {
            moveListener.onMove(fromPosition, toPosition);
        }
        // Every move is reported as accepted, even when no move listener exists to reorder the
        // data.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Vertical offset of the current drag, kept so it can be checked again on release.
     */
    private float swipeOffset = 0;


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        if (listener != null) {
            // "Outside" means the vertical offset is larger than the RecyclerView height minus
            // 20px, for example beyond 180px for a 200px list. This runs before super.clearView
            // resets the item.
            listener.onItemReleased(viewHolder.getAdapterPosition(), Math.abs(swipeOffset) > recyclerView.getHeight() - 20);
        }

        super.clearView(recyclerView, viewHolder);

    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (isCurrentlyActive) {
            // Updated only while the finger is down, so the settle animation does not overwrite
            // the offset read in clearView. Drag progress is reported only if a TouchStateListener is set.
            swipeOffset = dY;
            // Horizontal centre of the item: its x position plus half its width.
            int centerX = (int) (viewHolder.itemView.getX() + (viewHolder.itemView.getWidth() / 2));
            if (listener != null) {
                listener.onItemDragged(Math.abs(swipeOffset) > recyclerView.getHeight() - 20, centerX);
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface OnItemMoveListener {
        void onMove(int fromPosition, int toPos);
    }

    public interface TouchStateListener {
        /**
         * Called when the item is released before clearing the
         * view holder
         *
         * @param adapterPos The adapter position of the item
         * @param outside    whether the item was dragged vertically beyond the parent's height
         */
        void onItemReleased(int adapterPos, boolean outside);

        /**
         * Called when an item is being dragged
         *
         * @param outside whether the item is dragged vertically beyond the parent's height
         * @param xPos    the horizontal center of the item
         */
        void onItemDragged(boolean outside, int xPos);
    }
}
