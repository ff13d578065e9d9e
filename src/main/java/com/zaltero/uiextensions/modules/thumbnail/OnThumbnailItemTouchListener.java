/*
 * Turns touch gestures on a RecyclerView into per-item callbacks: single tap, long press and
 * horizontal swipe on the child under the finger. Every event is fed to a GestureDetectorCompat,
 * whose inner handler finds the child view at the event's coordinates, gets its ViewHolder and
 * calls the matching abstract method. Subclasses supply the four handlers, and the boolean ones
 * return whether the gesture was consumed, which goes back to the detector.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnThumbnailItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * The list whose children are hit-tested; the same view gives the detector its context in the
     * constructor.
     */
    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnThumbnailItemTouchListener(RecyclerView recycleView) {
        recyclerView = recycleView;
        gestureDetector = new GestureDetectorCompat(recycleView.getContext(), new GestureHandler());
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Feeds the detector every event but returns false, so the RecyclerView never takes over
        // the event stream and its children keep handling their own touches.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }


    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
            // A swipe counts only if it starts and ends over the same child; ending on another
            // item or between items gives no callback.
            View downView = recyclerView.findChildViewUnder(downEvent.getX(), downEvent.getY());
            View upView = recyclerView.findChildViewUnder(currentEvent.getX(), currentEvent.getY());

            if (downView != null && downView == upView) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(downView);
                float swipeDistance = downEvent.getX() - currentEvent.getX();
                final int checkX = 20;
                // Distances are along x in pixels: down at 100 and up at 70 gives 30, more than
                // 20, so a left swipe; up at 115 gives a 15 pixel move to the right, too short for
                // either, so false.
                if (swipeDistance > checkX && Math.abs(velocityX) > 0) {
                    return OnThumbnailItemTouchListener.this.onSwipeLeft(vh);
                } else if (currentEvent.getX() - downEvent.getX() > checkX && Math.abs(velocityX) > 0) {
                    return OnThumbnailItemTouchListener.this.onSwipeRight(vh);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press outside every child is ignored.
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                OnThumbnailItemTouchListener.this.onItemLongPress(vh);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap outside every child returns false without calling onItemSingleTap.
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                return OnThumbnailItemTouchListener.this.onItemSingleTap(vh);
            }
            return false;
        }
    }

    public abstract boolean onItemSingleTap(RecyclerView.ViewHolder vh);

    public abstract void onItemLongPress(RecyclerView.ViewHolder vh);

    abstract boolean onSwipeLeft(RecyclerView.ViewHolder vh);

    abstract boolean onSwipeRight(RecyclerView.ViewHolder vh);
}
