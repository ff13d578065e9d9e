package com.zaltero.uiextensions.browser.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

/** A list adapter whose rows bind the items it gives, one per position. */
public abstract class SuperAdapter<T extends BaseBean> extends RecyclerView.Adapter<SuperViewHolder> {
    private final Context mContext;

    public SuperAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Reloads the items and redraws the list. */
    public abstract void notifyUpdateData();

    public abstract T getDataItem(int position);

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        holder.bind(getDataItem(position), position);
    }
}
