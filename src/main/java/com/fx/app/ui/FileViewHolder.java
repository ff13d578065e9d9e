/*
 * Minimal RecyclerView view holder that only wraps the item view it receives.
 */
package com.fx.app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class FileViewHolder extends RecyclerView.ViewHolder {
    public FileViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
