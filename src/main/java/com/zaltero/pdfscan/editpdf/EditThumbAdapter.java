/*
 * Keeps page thumbnails in the items list it was given and binds each one to a layout, built in
 * code, of an image, a title and a checkbox. The selection list is shared with the caller: in edit
 * mode a tap toggles the page in it, and the checkbox follows it. Taps and long taps then go on to
 * the click listener. Only moveItem also reaches the page's session; addItem, removeItem and
 * clearItems change the list and notify the grid.
 */
package com.zaltero.pdfscan.editpdf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.List;

/**
 * The grid of page thumbnails. In edit mode a tap selects or unselects a page in the selection
 * list it shares with its screen; a drag moves the page in the adapter and in its session.
 */
public class EditThumbAdapter extends RecyclerView.Adapter<EditThumbAdapter.ThumbViewHolder> {
    private final Context context;
    /**
     * The caller's list object itself, so changes made here and by the caller are seen on both
     * sides.
     */
    private final List<ThumbItem> items;
    /**
     * contains and remove on this list use ThumbItem equality, which ThumbItem leaves as identity,
     * so the same object must be passed in.
     */
    private final List<ThumbItem> selectedItems;
    /**
     * Read only when a row is bound or tapped; setEditMode does not notify the grid, so rows
     * already shown keep their checkbox state until they are rebound.
     */
    private boolean editMode;
    private boolean allSelected;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, RecyclerView.ViewHolder holder);

        void onItemLongClick(View view, int position, RecyclerView.ViewHolder holder);
    }

    public EditThumbAdapter(Context context, List<ThumbItem> items, List<ThumbItem> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public List<ThumbItem> getItems() {
        return items;
    }

    public void addItem(ThumbItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Moves a page from one position to another, in the grid and in its session. */
    public void moveItem(int from, int to) {
        // Remove, then insert at to: with from 1 and to 3 on [A,B,C,D], B comes out giving [A,C,D]
        // and goes back in at 3 giving [A,C,D,B].
        ThumbItem item = items.remove(from);
        items.add(to, item);
        // The session gets the same positions as the grid, taken as page indices within that
        // session.
        if (item.getSession() != null) {
            item.getSession().movePage(from, to);
        }
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // A fixed 100 by 130 dp box; adjustViewBounds lets the bitmap keep its proportions inside
        // it.
        layout.addView(image, new LinearLayout.LayoutParams(AppDisplay.dp2px(100), AppDisplay.dp2px(130)));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        CheckBox checkBox = new CheckBox(context);
        // Not clickable, so a tap on the box goes to the row's click listener, which does the
        // toggling.
        checkBox.setClickable(false);
        layout.addView(checkBox);
        return new ThumbViewHolder(layout, image, title, checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        ThumbItem item = items.get(position);
        holder.image.setImageBitmap(item.getThumbnail());
        holder.title.setText(item.getTitle());
        // The checked state is set even when the box is hidden, so it is right as soon as edit
        // mode shows it.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedItems.contains(item));
    }

    class ThumbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView image;
        final TextView title;
        final CheckBox checkBox;

        ThumbViewHolder(View itemView, ImageView image, TextView title, CheckBox checkBox) {
            super(itemView);
            this.image = image;
            this.title = title;
            this.checkBox = checkBox;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) while the row is being removed or the data is changing; the tap is
            // ignored then.
            if (position < 0) {
                return;
            }
            if (editMode) {
                ThumbItem item = items.get(position);
                // remove returns false when the page was not selected, so one call unselects it,
                // and failing that the page is added.
                if (!selectedItems.remove(item)) {
                    selectedItems.add(item);
                }
                // Set directly, so the box updates without rebinding the row.
                checkBox.setChecked(selectedItems.contains(item));
            }
            // Called after the selection changed, so the listener sees the new state.
            if (listener != null) {
                listener.onItemClick(view, position, this);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (listener != null && position >= 0) {
                listener.onItemLongClick(view, position, this);
            }
            // True even without a listener, so the long press is consumed and no click follows it.
            return true;
        }
    }
}
