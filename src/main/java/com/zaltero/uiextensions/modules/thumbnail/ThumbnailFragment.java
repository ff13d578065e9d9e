/*
 * Hosts the thumbnail grid. newInstance stores the callback, view control and items and builds the
 * adapter at once, so getAdapter works before any view exists. onCreateView makes a RecyclerView
 * whose column count is the available width divided by the callback's thumbnail width, and
 * onLayoutChange works it out again when the host resizes. Select mode and the requested page are
 * kept in fields and also pushed to the adapter, so a page requested before the view exists is
 * still scrolled to when the view is created.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFViewCtrl;

import java.util.List;

/** A grid of page thumbnails. */
public class ThumbnailFragment extends Fragment {
    private ThumbnailPageCallback mCallback;
    private PDFViewCtrl mPdfViewCtrl;
    private List<ThumbnailPageItem> mItems;
    private ThumbnailAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private int mCurrentPage;
    /**
     * -1 means no page was requested, and onCreateView then scrolls to mCurrentPage instead.
     */
    private int mSelectedPage = -1;
    private boolean mSelectMode;

    /** A fragment over the items; {@code mode} 0 shows them in a grid. */
    public static ThumbnailFragment newInstance(int mode, int currentPage, ThumbnailPageCallback callback, PDFViewCtrl pdfViewCtrl,
                                                List<ThumbnailPageItem> items) {
        ThumbnailFragment fragment = new ThumbnailFragment();
        fragment.mCallback = callback;
        fragment.mPdfViewCtrl = pdfViewCtrl;
        fragment.mItems = items;
        fragment.mCurrentPage = currentPage;
        fragment.mAdapter = new ThumbnailAdapter(items, callback);
        return fragment;
    }

    public ThumbnailAdapter getAdapter() {
        return mAdapter;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        if (mAdapter != null) mAdapter.setSelectMode(selectMode);
    }

    /** Selects the page (in select mode) and scrolls to it. */
    public void setSelectedPage(int pageIndex) {
        // Stored before the checks, so onCreateView can scroll to it even if the adapter or view
        // was not ready yet.
        mSelectedPage = pageIndex;
        if (mAdapter == null || pageIndex < 0) return;
        // Outside select mode the page is only scrolled to, not selected.
        if (mSelectMode) mAdapter.selectPage(pageIndex, true);
        if (mRecyclerView != null) mRecyclerView.scrollToPosition(pageIndex);
    }

    public boolean canSelectPage(ThumbnailPageItem item) {
        // Valid indexes run from 0 to page count minus 1 of the document as it is now; a null item
        // gives false.
        return item != null && item.getIndex() >= 0 && item.getIndex() < mPdfViewCtrl.getPageCount();
    }

    public ThumbnailAdapter.ThumbViewHolder getViewHolder(ThumbnailPageItem item) {
        if (mRecyclerView == null) return null;
        // ThumbnailPageItem does not override equals, so this finds the same object. Null comes
        // back when the view is not made yet, the item is not in the list, or its cell is not laid
        // out.
        int position = mItems.indexOf(item);
        RecyclerView.ViewHolder holder = position < 0 ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        return (ThumbnailAdapter.ThumbViewHolder) holder;
    }

    /** The host's view changed size: the grid takes as many columns as now fit. */
    public void onLayoutChange(View view, int left, int top, int right, int bottom) {
        if (mRecyclerView == null) return;
        // A 1080 px wide host with 300 px thumbnails gives 3 columns. A zero thumbnail width
        // counts as 1, and a host narrower than one thumbnail still gets 1 column.
        int columns = Math.max(1, (right - left) / Math.max(1, mCallback.getThumbnailSize().x));
        // A new layout manager on each call makes the grid lay itself out again with the new
        // column count.
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), columns));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        // Before layout the container's width is 0, so the view control's display width is used
        // instead.
        int width = container != null && container.getWidth() > 0 ? container.getWidth() : mPdfViewCtrl.getDisplayViewWidth();
        int columns = Math.max(1, width / Math.max(1, mCallback.getThumbnailSize().x));
        mRecyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), columns));
        mRecyclerView.setAdapter(mAdapter);
        // A requested page takes priority over the page that was current when the fragment was
        // made.
        mRecyclerView.scrollToPosition(mSelectedPage >= 0 ? mSelectedPage : mCurrentPage);
        return mRecyclerView;
    }
}
