/*
 * Shows a list of page items as a grid of cells and sends each tap either to selection or to
 * navigation. The list passed in is kept by reference, so each item's own selected flag is the
 * selection state, and getSelectedItems scans those flags on every call. In select mode,
 * selectPage flips flags, redraws the matching cells and tells the callback whether anything is
 * still selected. Outside select mode, a tap asks the callback's view control to go to the page
 * and then calls onPageSelected.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The pages as thumbnails with their numbers; a tap selects a page, or goes to it outside select mode. */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbViewHolder> {
    /**
     * The same list object the fragment holds, so both see the same items and the same flags.
     */
    private final List<ThumbnailPageItem> mItems;
    private final ThumbnailPageCallback mCallback;
    /**
     * False until setSelectMode is called; each tap reads it to choose between selecting and going
     * to the page.
     */
    private boolean mSelectMode;

    public ThumbnailAdapter(List<ThumbnailPageItem> items, ThumbnailPageCallback callback) {
        mItems = items;
        mCallback = callback;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        // Leaving select mode clears every item's flag, so getSelectedCount falls to 0; entering
        // it keeps any flags already set. The full redraw is used because any number of cells may
        // change.
        if (!selectMode) for (ThumbnailPageItem item : mItems) item.setSelected(false);
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return mSelectMode;
    }

    public List<ThumbnailPageItem> getSelectedItems() {
        List<ThumbnailPageItem> selected = new ArrayList<>();
        for (ThumbnailPageItem item : mItems) if (item.isSelected()) selected.add(item);
        return selected;
    }

    public int getSelectedCount() {
        // Builds a fresh list just to count it, so each call scans every item.
        return getSelectedItems().size();
    }

    public void selectPage(int pageIndex, boolean selected) {
        // Items are matched by page index, not by list position, and every item with that index is
        // changed, not only the first.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getIndex() == pageIndex) {
                mItems.get(i).setSelected(selected);
                notifyItemChanged(i);
            }
        }
        // Runs even when no item matched. Deselecting the only selected page reports false here.
        mCallback.updateDoneState(getSelectedCount() > 0);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is built in code: a vertical layout that the holder fills with the image above
        // the number.
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        return new ThumbViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    /** A thumbnail with its page number under it. */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mNumber;
        private ThumbnailPageItem mItem;

        ThumbViewHolder(LinearLayout itemView) {
            super(itemView);
            mImage = new ImageView(itemView.getContext());
            mNumber = new TextView(itemView.getContext());
            itemView.addView(mImage);
            itemView.addView(mNumber);
            // The listener reads mItem when the tap happens, so a recycled holder acts on the item
            // it was last bound to.
            itemView.setOnClickListener(v -> onClick());
        }

        void bind(ThumbnailPageItem item) {
            mItem = item;
            // getBitmap draws the page the first time it is asked, so the first bind of each page
            // pays for rendering.
            mImage.setImageBitmap(item.getBitmap());
            // Shown 1-based: index 0 shows "1", index 9 shows "10".
            mNumber.setText(String.valueOf(item.getIndex() + 1));
            itemView.setSelected(item.isSelected());
        }

        public ThumbnailPageItem getItem() {
            return mItem;
        }

        private void onClick() {
            // A holder that was never bound has no item, and the tap is ignored.
            if (mItem == null) return;
            if (mSelectMode && mCallback.isPageSelectionEnabled() && !mCallback.isSelectionLocked()) {
                // A selected page can always be deselected; selecting a new one needs
                // canSelectPage, which gets the adapter position and the item.
                if (mItem.isSelected() || mCallback.canSelectPage(getAdapterPosition(), mItem)) {
                    selectPage(mItem.getIndex(), !mItem.isSelected());
                }
            } else {
                // Taken outside select mode, and also in select mode when selection is disabled or
                // locked.
                mCallback.getViewCtrl().gotoPage(mItem.getIndex());
                mCallback.onPageSelected();
            }
        }
    }
}
