package com.zaltero.uiextensions.browser.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

/** A row of a list that shows one item and hears clicks on its views. */
public abstract class SuperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public SuperViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bind(BaseBean data, int position);

    @Override
    public void onClick(View v) {
    }
}
