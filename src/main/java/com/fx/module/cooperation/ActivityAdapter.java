/*
 * Shows a list of OperandLog entries in a RecyclerView, one row per entry with the user's name, an
 * avatar, and a line that joins a file-state description with a readable form of the entry's start
 * time. onCreateViewHolder builds every row from one layout and onBindViewHolder fills it for its
 * position. The constructor keeps the caller's list reference, so later changes to that list
 * appear only once the adapter is notified.
 */
package com.fx.module.cooperation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppCommonUtil;

import com.zaltero.mobile.pdf.cnedu.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter {

    Context context;
    List<OperandLog> items;

    public ActivityAdapter(Context context, List<OperandLog> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // returns an ActivityViewHolder for every view type.
        ActivityViewHolder viewHolder = (ActivityViewHolder) holder;
        viewHolder.nameText.setText(items.get(position).userName);

        CooperationUtil.loadAvatar(viewHolder.headImage, items.get(position).avatar);
        try {
            DateFormat format = AppCommonUtil.getDateTimeFormat();
            // A null startTime also lands in the catch below, since DateFormat.parse throws on
            // null.
            Date date = format.parse(items.get(position).startTime);
            String d = AppCommonUtil.formatReadableDate(date.getTime());
            // The state description comes first, then one space, then the readable date.
            String info = CooperationUtil.describeFileState(items.get(position).type ) +
                    " " + d;
            viewHolder.infoText.setText(info);
        } catch (Exception e) {
            // a time that cannot be parsed leaves the info text as it is
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout attributes are not resolved against
        // the RecyclerView.
        View v = View.inflate(context, R.layout.nui_activity_item, null);
        return new ActivityViewHolder(v);
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not search the view tree
     * again.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView infoText;
        public ImageView headImage;

        public ActivityViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.nui_activity_item_name);
            infoText = view.findViewById(R.id.nui_activity_item_info);
            headImage = view.findViewById(R.id.nui_activity_item_head_iv);
        }
    }
}
