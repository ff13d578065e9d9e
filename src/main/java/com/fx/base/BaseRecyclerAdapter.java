/*
 * Base RecyclerView adapter that takes its item count from a list held by reference, so changes to
 * the caller's list show up in the count.
 */
package com.fx.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, DATA> extends RecyclerView.Adapter<VH> {

    protected ArrayList<DATA> items;

    public BaseRecyclerAdapter(RecyclerView recyclerView, ArrayList<DATA> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids follow position, so an item's id changes when earlier items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
