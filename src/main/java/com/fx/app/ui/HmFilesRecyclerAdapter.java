/*
 * Recycler adapter built around one root view placed in items; every created holder wraps that
 * same view, items.get(0), and binding changes nothing.
 */
package com.fx.app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fx.base.BaseRecyclerAdapter;

import java.util.ArrayList;

public class HmFilesRecyclerAdapter extends BaseRecyclerAdapter<FileViewHolder, View> {

    public HmFilesRecyclerAdapter(RecyclerView recyclerView, View root) {
        super(recyclerView,new ArrayList<View>());
        items.add(root);
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(items.get(0));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {

    }

}
