/*
 * A RecyclerView adapter that lists annotation types the user can tick as comment filters.
 * loadItems builds the list from the annotation config flags: markup tools first, then one divider
 * row, then drawing tools. Tapping a row toggles it in selectedItems and flips its checked flag,
 * and bind draws the check mark from that flag. getSelectedTags reports the chosen rows' tags in
 * the order they were tapped. Both lists are adapter fields that the inner view holder reads and
 * changes directly.
 */
package com.fx.module.cooperation.tmp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.config.modules.annotations.AnnotationsConfig;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;

public class AnnotFilterAdapter extends SuperAdapter<AnnotFilterAdapter.FilterItem> {

    /**
     * A row of the list: kind 0 is a divider with no icon, title or tag, and kind 1 is a
     * selectable tool entry.
     */
    static class FilterItem extends BaseBean {
        /**
         * Set and cleared only in onClick, together with the item's membership in selectedItems.
         */
        public boolean checked;
        public int kind;    // 0: divider 1: toolItem
        public int iconRes;
        public int titleRes;

        /**
         * The string getSelectedTags reports for this row.
         */
        public String tag;

        /**
         * Used only for dividers here; the icon and title stay 0 and the tag stays null.
         */
        FilterItem(int kind) {
            this.kind = kind;
        }

        FilterItem(int icon, int title, String tag) {
            this.kind = 1;
            iconRes = icon;
            titleRes = title;
            this.tag = tag;
        }
    }

    class FilterViewHolder extends SuperViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView checkView;
        private View dividerView;
        private View contentView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.panel_filter_icon);
            nameView = (TextView) itemView.findViewById(R.id.panel_filter_name);
            checkView = (ImageView) itemView.findViewById(R.id.panel_filter_check);
            dividerView = itemView.findViewById(R.id.panel_filter_type_divider);
            contentView = itemView.findViewById(R.id.panel_filter_content);
            // Only the content area is clickable; divider rows hide it with GONE, so they cannot
            // be tapped.
            contentView.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean data, int position) {
            FilterItem item = (FilterItem) data;
            // Row views are recycled, so both branches set the visibility of the divider and the
            // content, and no stale state is left behind.
            if (item.kind == 0) {
                dividerView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                nameView.setText(AppResource.getString(AnnotFilterAdapter.this.getContext(), item.titleRes));
                iconView.setImageResource(item.iconRes);
                checkView.setColorFilter(ThemeConfig.getInstance(AnnotFilterAdapter.this.getContext()).getPrimaryColor());
                // INVISIBLE rather than GONE keeps the check's space, so titles stay aligned
                // whether or not a row is ticked.
                checkView.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The position is read at click time, so the item comes from the current list order.
            int position = getAdapterPosition();
            if (id == R.id.panel_filter_content) {
                FilterItem item = items.get(position);
                // A second tap on the same row removes it and clears its check, so each tap
                // toggles.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                    item.checked = false;
                } else {
                    selectedItems.add(item);
                    item.checked = true;
                }
                // Rebinds only the tapped row so its check mark follows the new checked flag.
                notifyItemChanged(position);
            }
        }
    }

    /**
     * items holds the display order; selectedItems holds the ticked items in the order they were
     * tapped.
     */
    private List<FilterItem> items = new ArrayList<>();
    private List<FilterItem> selectedItems = new ArrayList<>();

    public AnnotFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void addItem(FilterItem item) {
        items.add(item);
    }

    /**
     * Rebuilds the rows from the config flags; only items is cleared here, and callers must
     * refresh the view afterwards, as the dialog does with notifyUpdateData.
     */
    void loadItems(AnnotationsConfig config) {
        items.clear();
        if (config.isLoadNote) {
            addItem(new FilterItem(R.drawable.comment_tool_note_bg, R.string.fx_string_note, "note"));
        }
        if (config.isLoadFileattachment) {
            addItem(new FilterItem(R.drawable.comment_tool_attachment_bg, R.string.fx_string_fileattachment, "attachment"));
        }
        if (config.isLoadStamp) {
            addItem(new FilterItem(R.drawable.comment_tool_stamp_bg, R.string.annot_tool_display_name_stamp, "stamp"));
        }
        if (config.isLoadTypewriter) {
            addItem(new FilterItem(R.drawable.comment_tool_typewriter_bg, R.string.annot_tool_display_name_typewrite, "typewriter"));
        }
        if (config.isLoadCallout) {
            addItem(new FilterItem(R.drawable.comment_tool_callout_bg, R.string.annot_tool_display_name_callout, "callout"));
        }
        if (config.isLoadTextbox) {
            addItem(new FilterItem(R.drawable.comment_tool_textbox_bg, R.string.annot_tool_display_name_textbox, "textbox"));
        }
        if (config.isLoadHighlight) {
            addItem(new FilterItem(R.drawable.comment_tool_highlight_bg, R.string.fx_string_highlight, "highlight"));
        }
        if (config.isLoadUnderline) {
            addItem(new FilterItem(R.drawable.comment_tool_underline_bg, R.string.fx_string_underline, "underline"));
        }
        if (config.isLoadStrikeout) {
            addItem(new FilterItem(R.drawable.comment_tool_strikeout_bg, R.string.fx_string_strikeout, "strikeout"));
        }
        if (config.isLoadSquiggly) {
            addItem(new FilterItem(R.drawable.comment_tool_squiggly_bg, R.string.fx_string_squiggly, "squiggly"));
        }
        if (config.isLoadReplaceText) {
            addItem(new FilterItem(R.drawable.comment_tool_replace_text_bg, R.string.fx_string_replace_text, "replace"));
        }
        if (config.isLoadInsertText) {
            addItem(new FilterItem(R.drawable.comment_tool_insert_text_bg, R.string.fx_string_insert_text, "insert"));
        }
        // The area highlight entry uses the same isLoadHighlight flag as the text highlight entry,
        // so the two appear together.
        if (config.isLoadHighlight) {
            addItem(new FilterItem(R.drawable.comment_tool_area_highlight_bg, R.string.fx_string_area_highlight, "area highlight"));
        }
        if (config.isLoadMeasure) {
            addItem(new FilterItem(R.drawable.comment_tool_line_measure_bg, R.string.fx_distance, "measure"));
        }
        // The divider is added on every load, even when every tool flag is off.
        addItem(new FilterItem(0));
        if (config.isLoadPencil) {
            addItem(new FilterItem(R.drawable.drawing_tool_pencil_bg, R.string.fx_string_pencil, "pencil"));
        }
        if (config.isLoadSquare) {
            addItem(new FilterItem(R.drawable.drawing_tool_square, R.string.fx_string_rectangle, "rectangle"));
        }
        if (config.isLoadCircle) {
            addItem(new FilterItem(R.drawable.drawing_tool_oval, R.string.fx_string_oval, "oval"));
        }
        if (config.isLoadLine) {
            addItem(new FilterItem(R.drawable.drawing_tool_line, R.string.fx_string_line, "line"));
        }
        if (config.isLoadArrow) {
            addItem(new FilterItem(R.drawable.drawing_tool_line_arrow, R.string.fx_string_arrow, "arrow"));
        }
        if (config.isLoadPolyLine) {
            addItem(new FilterItem(R.drawable.drawing_tool_polygonline, R.string.fx_string_polyLine, "polyline"));
        }
        if (config.isLoadPolygon) {
            addItem(new FilterItem(R.drawable.drawing_tool_polygon, R.string.fx_string_polygon, "polygon"));
        }
        if (config.isLoadCloud) {
            addItem(new FilterItem(R.drawable.drawing_tool_polygon_cloud, R.string.drawing_tool_cloud_type, "cloud"));
        }
    }

    @Override
    public FilterItem getDataItem(int position) {
        return items.get(position);
    }

    /**
     * Tags come out in tap order, not display order.
     */
    List<String> getSelectedTags() {
        List<String> tags = new ArrayList<>();
        for (FilterItem item : selectedItems) {
            tags.add(item.tag);
        }
        return tags;
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new FilterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.panel_filter_item_layout, parent, false));
    }
}
