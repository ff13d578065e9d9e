/*
 * Flat RecyclerView adapter over a tree of sensitivity labels with a single selection. Expanding
 * an item splices its children into the same items list right after it, and collapsing removes
 * them, so adapter positions index the rows that are shown. The view holder draws each item's
 * enabled, selected and expanded state and indents rows below the root level. Clicks either toggle
 * expansion or move the single selection and notify the listener.
 */
package com.fx.security.aip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;

class SensitivityAdapter extends SuperAdapter<SensitivityAdapter.SensitivityItem> {
    /**
     * The rows shown, changed in place by expand and collapse. setItems swaps the list without
     * refreshing, so callers follow it with notifyUpdateData.
     */
    private List<SensitivityItem> items = new ArrayList<>();
    /**
     * At most one item is selected at a time; it also carries selected = true.
     */
    private SensitivityItem selectedItem;
    private SensitivityAdapter.OnItemSelectListener listener;

    public SensitivityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SensitivityItem getDataItem(int pos) {
        return items.get(pos);
    }

    public SensitivityItem getSelectedItem() {
        return selectedItem;
    }

    void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    /**
     * Stores the reference only; it changes no item's selected flag and refreshes no row.
     */
    public void setSelectedItem(SensitivityItem item) {
        selectedItem = item;
    }

    void setItems(List<SensitivityItem> items) {
        this.items = items;
    }

    /**
     * Clears the flag, refreshes the row at the item's current index, then drops the reference.
     */
    public void clearSelection() {
        if (selectedItem != null) {
            int position = items.indexOf(selectedItem);
            selectedItem.selected = false;
            notifyItemChanged(position);
            setSelectedItem(null);
        }
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.nui_mip_sensitivity_item_layout, parent, false);
        return new SensitivityViewHolder(rootView);
    }

    /**
     * level 0 rows have no left padding; every deeper level gets the same 8dp indent.
     */
    static class SensitivityItem extends BaseBean {
        public int level;
        public String sensitivityId;
        public String title;
        public String description;
        public boolean selected;
        public boolean expandable;
        public boolean expanded;
        public boolean enabled;
        /**
         * Rows inserted directly below this item while it is expanded.
         */
        public List<SensitivityItem> children;
    }

    class SensitivityViewHolder extends SuperViewHolder {
        TextView titleView;
        TextView descriptionView;
        ImageView expandIcon;

        public SensitivityViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sensitivity_item_title);
            descriptionView = itemView.findViewById(R.id.sensitivity_item_desc);
            expandIcon = itemView.findViewById(R.id.sensitivity_item_expand_child_iv);
            // The holder is the row's click listener; onClick acts only when the clicked view's id
            // is sensitivity_item_view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean o, int position) {
            SensitivityItem item = (SensitivityItem) o;
            titleView.setText(item.title);
            descriptionView.setText(item.description);

            titleView.setEnabled(item.enabled);
            descriptionView.setEnabled(item.enabled);
            expandIcon.setEnabled(item.enabled);
            itemView.setEnabled(item.enabled);

            ThemeUtil.setTintList(expandIcon, ThemeUtil.getEnableIconColor(SensitivityAdapter.this.getContext()));

            // The description is shown only for the selected item.
            descriptionView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            if (item.expandable) {
                expandIcon.setVisibility(View.VISIBLE);
                if (item.expanded) {
                    expandIcon.setImageResource(R.drawable.comment_pack_up_icon);
                } else {
                    expandIcon.setImageResource(R.drawable.rd_collapse_arrow);
                }
            } else {
                expandIcon.setVisibility(View.GONE);
            }
            itemView.setPadding(item.level == 0 ? 0 : AppResource.getDimensionPixelSize(SensitivityAdapter.this.getContext(), R.dimen.ux_margin_8dp), 0, 0, 0);
            itemView.setSelected(item.selected);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position;
            // Clicks on a row whose adapter position is not known are ignored.
            if ((position = getAdapterPosition()) == RecyclerView.NO_POSITION) {
                return;
            }
            if (id == R.id.sensitivity_item_view) {
                SensitivityItem item = items.get(position);
                if (item.expandable) {
                    List<SensitivityItem> children = item.children;
                    // Collapse example: a parent at 2 with 3 children occupying 3 to 5 is redrawn,
                    // and 3 rows starting at 3 are removed. removeAll matches the children by
                    // equality anywhere in the list.
                    if (item.expanded) {
                        item.expanded = false;
                        notifyItemChanged(position);
                        items.removeAll(children);
                        notifyItemRangeRemoved(position + 1, children.size());
                    } else {
                        item.expanded = true;
                        notifyItemChanged(position);
                        // Expand example: a parent at 2 with 3 children inserts them at 3 to 5,
                        // pushing later rows down by 3.
                        items.addAll(position + 1, children);
                        notifyItemRangeInserted(position + 1, children.size());
                    }
                } else {
                    // Clicking the item that is already selected does nothing and does not call
                    // the listener.
                    if (selectedItem == item) {
                        return;
                    }
                    if (selectedItem != null) {
                        selectedItem.selected = false;
                        int oldPos = items.indexOf(selectedItem);
                        // The old selection may be hidden inside a collapsed parent; then only its
                        // flag is cleared.
                        if (oldPos >= 0) {
                            notifyItemChanged(oldPos);
                        }
                    }
                    item.selected = true;
                    notifyItemChanged(position);
                    selectedItem = item;
                    if (listener != null) {
                        listener.onItemSelected(position, item);
                    }
                }
            }
        }
    }

    /**
     * Receives the adapter position of the clicked row and the item now selected.
     */
    interface OnItemSelectListener {
        void onItemSelected(int position, SensitivityItem item);
    }
}
