/*
 * Presents two lists joined end to end as one RecyclerView: positions below mVisible's size are
 * top-bar tabs, later ones are overflow tabs, and itemAt maps a position to its entry. move takes
 * a dragged entry out of its list, picks the list it joins from the target position and the center
 * count, then notifies the view and the drag listener. A tap selects a top-bar tab directly, while
 * an overflow tab must first pass the action listener's permission check.
 */
package com.zaltero.uiextensions.pdfreader.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.utils.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab menu: the tabs shown on the top bar, then the ones that overflow into the menu. A tab
 * can be dragged between the two parts (the top bar holds at most the center count).
 */
public class TabMenuAdapter extends RecyclerView.Adapter<TabMenuAdapter.TabHolder> {
    /** Kind of an entry that is a tab. */
    public static final int KIND_TAB = 3;

    /**
     * onSelect serves taps on top-bar rows; overflow rows call onCheckPermission and reach
     * onAddAndSelect only when its callback reports success.
     */
    public interface TabMenuActionListener {
        void onAddAndSelect(int position, TabMenuItem item);

        void onCheckPermission(int itemTag, Event.Callback callback);

        void onSelect(int position, TabMenuItem item);
    }

    /** An entry: a tab's item, of kind {@link #KIND_TAB}. */
    public static class TabMenuItem {
        public IBaseItem item;
        public int kind = KIND_TAB;
    }

    private final Context mContext;
    private final List<TabMenuItem> mVisible = new ArrayList<>();
    private final List<TabMenuItem> mOverflow = new ArrayList<>();
    /**
     * MAX_VALUE leaves the top bar uncapped until setCenterCount is called.
     */
    private int mCenterCount = Integer.MAX_VALUE;
    private TabItemDragListener mDragListener;
    private TabMenuActionListener mActionListener;

    public TabMenuAdapter(Context context, List<TabMenuItem> visibleItems, List<TabMenuItem> overflowItems) {
        mContext = context;
        setItems(visibleItems, overflowItems);
    }

    /**
     * Copies the given entries into the adapter's own lists but does not notify the view, so call
     * notifyUpdateData afterwards.
     */
    public void setItems(List<TabMenuItem> visibleItems, List<TabMenuItem> overflowItems) {
        mVisible.clear();
        mOverflow.clear();
        if (visibleItems != null) mVisible.addAll(visibleItems);
        if (overflowItems != null) mOverflow.addAll(overflowItems);
    }

    public List<TabMenuItem> getVisibleItems() {
        return mVisible;
    }

    /**
     * Returns the same live list as getVisibleItems.
     */
    public List<TabMenuItem> getCenterItems() {
        return mVisible;
    }

    public List<TabMenuItem> getOverflowItems() {
        return mOverflow;
    }

    /** The most tabs the top bar shows. */
    public void setCenterCount(int count) {
        mCenterCount = count;
    }

    public void setDragListener(TabItemDragListener listener) {
        mDragListener = listener;
    }

    public void setActionListener(TabMenuActionListener listener) {
        mActionListener = listener;
    }

    public void removeItemByTag(int tag) {
        // Walks each list backwards so that removing an entry does not skip the next one; every
        // entry with the tag goes, and entries with a null item stay.
        for (List<TabMenuItem> list : new List[]{mVisible, mOverflow}) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).item != null && list.get(i).item.getTag() == tag) list.remove(i);
            }
        }
        notifyUpdateData();
    }

    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    private TabMenuItem itemAt(int position) {
        return position < mVisible.size() ? mVisible.get(position) : mOverflow.get(position - mVisible.size());
    }

    /** Moves the entry at one position to another; it joins the top bar or the overflow by where it lands. */
    void move(int from, int to) {
        TabMenuItem item = itemAt(from);
        boolean wasVisible = from < mVisible.size();
        (wasVisible ? mVisible : mOverflow).remove(item);
        // Removing a top-bar entry shrank mVisible, so the +1 keeps its old last slot inside the
        // bar, and a full bar sends the entry to the overflow. Example: with 3 visible and a
        // center count of 3, dragging overflow position 4 to 1 fails the size check and lands at
        // 3, the head of the overflow.
        boolean toVisible = to < mVisible.size() + (wasVisible ? 1 : 0) && mVisible.size() < mCenterCount;
        // Clamps the landing spot: a top-bar move goes at most to the bar's end, and an overflow
        // move goes into 0..overflow size, given as a whole-list position.
        int at = toVisible ? Math.min(to, mVisible.size())
                : mVisible.size() + Math.max(0, Math.min(to - mVisible.size(), mOverflow.size()));
        if (toVisible) mVisible.add(at, item);
        else mOverflow.add(at - mVisible.size(), item);
        notifyItemMoved(from, at);
        if (mDragListener == null) return;
        // Listeners receive the requested position to, which may differ from the clamped at that
        // was passed to notifyItemMoved.
        if (wasVisible && !toVisible) mDragListener.onItemRemoved(to, item);
        else if (!wasVisible && toVisible) mDragListener.onItemAdded(to, item);
        else mDragListener.onItemMoved(to, item);
    }

    @Override
    public int getItemCount() {
        return mVisible.size() + mOverflow.size();
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        view.setPadding(32, 24, 32, 24);
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        TabMenuItem item = itemAt(position);
        ((TextView) holder.itemView).setText(item.item != null ? item.item.getText() : "");
        holder.itemView.setOnClickListener(v -> {
            if (mActionListener == null) return;
            // Reads the position at tap time, so a row dragged across the boundary since binding
            // is judged by where it now is.
            int pos = holder.getAdapterPosition();
            if (pos < mVisible.size()) {
                mActionListener.onSelect(pos, item);
            } else {
                mActionListener.onCheckPermission(item.item.getTag(), (event, success) -> {
                    if (success) mActionListener.onAddAndSelect(pos, item);
                });
            }
        });
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View itemView) {
            super(itemView);
        }
    }
}
