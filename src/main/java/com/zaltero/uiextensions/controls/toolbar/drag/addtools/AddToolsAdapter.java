/*
 * Feeds a RecyclerView with tools that can be added, one row per ToolItemBean showing its name,
 * its icon and, when the item has a property, a divider and a color or stamp-style swatch. The
 * caller supplies the list through setToolItems, optional per-row ids through setItemIds and an
 * OnToolActionListener, then calls notifyUpdateData to rebind. Taps on a row's add button or
 * swatch go back through the listener with the row's adapter position and the bean at that
 * position.
 */
package com.zaltero.uiextensions.controls.toolbar.drag.addtools;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.annots.stamp.StampStyleHelper;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The item count and the items come only from toolItems, which is empty until setToolItems is
 * called.
 */
class AddToolsAdapter extends SuperAdapter<ToolItemBean> {

    private List<ToolItemBean> toolItems;
    private Context context;

    public AddToolsAdapter(Context context) {
        super(context);
        this.context = context;
        toolItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return toolItems.size();
    }

    @Override
    public ToolItemBean getDataItem(int position) {
        return toolItems.get(position);
    }

    /**
     * These are optional ids for each row's add button, indexed by adapter position; while the
     * list is empty, each button uses its bean's type as its id instead.
     */
    private List<Integer> itemIds = new ArrayList<>();

    void setItemIds(List<Integer> itemIds) {
        // The list is stored as given, so when it is non-empty it must have an entry for every
        // position that gets bound, or List.get throws in bind.
        this.itemIds = itemIds;
    }

    void setListener(OnToolActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyUpdateData() {
        // This rebinds every row; setToolItems and setItemIds do not notify anything themselves,
        // so call this after either one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddToolViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.add_tools_item_layout, parent, false));
    }

    class AddToolViewHolder extends SuperViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private UIFillView colorView;
        private View dividerView;
        private ImageView actionView;

        public AddToolViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.add_tool_name_tv);
            iconView = itemView.findViewById(R.id.add_tool_icon_iv);
            colorView = itemView.findViewById(R.id.add_tool_color_iv);
            dividerView = itemView.findViewById(R.id.add_tool_divider);
            actionView = itemView.findViewById(R.id.add_tool_iv);

            // The icon and the add button get the same theme tint once here, so bind does not
            // repeat it.
            iconView.setColorFilter(context.getResources().getColor(R.color.i3));
            actionView.setColorFilter(context.getResources().getColor(R.color.i3));
            // Only the swatch and the add button react to taps; both go to onClick below, which
            // tells them apart.
            colorView.setOnClickListener(this);
            actionView.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean data, int position) {
            ToolItemBean toolItemBean = (ToolItemBean) data;

            ToolProperty property = toolItemBean.property;
            // The casts assume toolItem is a ToolItemView whose tool view, when not null, is a
            // UIToolView; a null tool view falls back to the item's own drawable further down.
            UIToolView toolView = (UIToolView) ((ToolItemView) toolItemBean.toolItem).getToolView();
            if (property != null) {
                dividerView.setVisibility(View.VISIBLE);
                colorView.setVisibility(View.VISIBLE);
                // On Android 10 and later this keeps the system's forced dark mode from recoloring
                // the swatch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    colorView.setForceDarkAllowed(false);
                }
                // stamp tools show the stamp style instead of a color swatch
                if (property.type == 102) {
                    // The fill and the border width are cleared so that only the stamp style
                    // resource picked by property.style shows, over a translucent fill.
                    colorView.setFillDrawale(null);
                    colorView.setBorderWidth(0);
                    colorView.setBorderResource(StampStyleHelper.getStampStyleResource(property.style));
                    colorView.setFillColorFilter(R.color.ux_color_translucent);
                } else {
                    // Other tools show a bordered circle at the unselected border width; the fill
                    // tint is set only when a tool view exists.
                    colorView.setFillResource(R.drawable.annot_prop_circle_border_bg);
                    colorView.setBorderResource(R.drawable.annot_prop_circle_border_bg);
                    colorView.setBorderWidth(AppResource.getDimensionPixelSize(AddToolsAdapter.this.getContext(),
                            R.dimen.ux_item_border_unselected_width));
                    if (null != toolView) {
                        colorView.setFillColorFilter(toolView.getFillColor());
                    }
                }
            } else {
                dividerView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
            }

            if (toolView != null) {
                iconView.setImageResource(toolView.getFillBackgroundResource());
            } else {
                iconView.setImageDrawable(toolItemBean.toolItem.getImageDrawable());
            }
            nameView.setText(toolItemBean.name);
            // The id defaults to the item type and is replaced from itemIds when that list is set;
            // for example, with itemIds [5, 9] the row at position 1 gets id 9.
            actionView.setId(toolItemBean.type);
            if (itemIds.size() > 0) {
                actionView.setId(itemIds.get(position));
            }
            // Because the add button's id changes per row, onClick recognizes it by this tag and
            // not by its layout id.
            actionView.setTag("add_tool");
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            int position = getAdapterPosition();
            // The bean is looked up again at tap time, so it matches the row's current adapter
            // position.
            ToolItemBean toolItemBean = toolItems.get(position);
            if ("add_tool".equals(v.getTag()) && listener != null) {
                listener.onToolAction(OnToolActionListener.ACTION_TYPE_ADD, position, v, toolItemBean);
            }
            // The swatch keeps its layout id, so it is matched by id instead of by tag.
            if (viewId == R.id.add_tool_color_iv && listener != null) {
                listener.onToolAction(OnToolActionListener.ACTION_TYPE_COLOR, position, v, toolItemBean);
            }
        }
    }

    private OnToolActionListener listener;

    void setToolItems(List<ToolItemBean> toolItems) {
        this.toolItems = toolItems;
    }

    /**
     * Callback for row taps: ACTION_TYPE_ADD comes from the add button and ACTION_TYPE_COLOR from
     * the swatch, each with the position, the tapped view and the bean.
     */
    interface OnToolActionListener {
        int ACTION_TYPE_ADD = 0;
        int ACTION_TYPE_COLOR = 1;

        void onToolAction(int actionType, int position, View v, ToolItemBean itemBean);
    }
}
