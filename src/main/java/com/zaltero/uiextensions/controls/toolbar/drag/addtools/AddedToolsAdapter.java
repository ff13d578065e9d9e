/*
 * Backs the list of tools that were already added, showing each one as an icon tinted with its
 * property color, removed on tap and reordered by drag. It implements the touch helper's
 * ItemMoveListener, so drags reorder the same list that getToolItems returns. Both reorders and
 * removals are reported through AddedToolsListener. The list passed to setToolItems is kept as is
 * and changed in place by these actions.
 */
package com.zaltero.uiextensions.controls.toolbar.drag.addtools;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddedToolsAdapter extends SuperAdapter<ToolItemBean> implements AddedToolsTouchHelper.ItemMoveListener {

    private List<ToolItemBean> toolItems = new ArrayList<>();
    private Context context;

    public AddedToolsAdapter(Context context) {
        super(context);
        this.context = context;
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
     * This returns the live list, which already reflects any reordering and removals done here.
     */
    List<ToolItemBean> getToolItems() {
        return toolItems;
    }

    void setListener(AddedToolsListener listener) {
        this.listener = listener;
    }

    void setToolItems(List<ToolItemBean> toolItems) {
        // The caller's list itself is kept, so moves and removals here change that list; call
        // notifyUpdateData afterwards to show the new contents.
        this.toolItems = toolItems;
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                swapItems(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                swapItems(i, i - 1);
            }
        }

        // One move notification matches the net effect of the swaps, so the RecyclerView can
        // animate it; the listener hears about the new order afterwards.
        notifyItemMoved(fromPosition, toPosition);
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    private void swapItems(int position, int nextPosition) {
        Collections.swap(toolItems, position, nextPosition);
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddedToolViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.added_toos_item_layout, parent, false));
    }

    class AddedToolViewHolder extends SuperViewHolder {

        private View toolRoot;
        private UIFillView iconView;
        private ImageView deleteView;

        public AddedToolViewHolder(View itemView) {
            super(itemView);
            toolRoot = itemView.findViewById(R.id.rela_added_tools);
            iconView = itemView.findViewById(R.id.added_tool_icon_view);
            deleteView = itemView.findViewById(R.id.added_tool_iv_delete);
            // On Android 10 and later this keeps forced dark mode off the delete badge, because
            // bind picks a dark or light drawable itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleteView.setForceDarkAllowed(false);
            }
            // The whole item is the tap target, and a tap on it removes the tool.
            toolRoot.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean data, int position) {
            ToolItemBean toolItemBean = (ToolItemBean) data;

            // With a tool view, its background and foreground resources become the icon's border
            // and fill; otherwise the item's icon resource is used as the fill.
            if (((ToolItemView) toolItemBean.toolItem).getToolView() != null) {
                UIToolView toolView = (UIToolView) ((ToolItemView) toolItemBean.toolItem).getToolView();
                iconView.setBorderResource(toolView.getFillBackgroundResource());
                iconView.setFillResource(toolView.getFillForegroundResource());
            } else {
                iconView.setFillResource(((ToolItemView) toolItemBean.toolItem).getIconResource());
            }

            ToolProperty property = toolItemBean.property;
            // The icon is tinted with the property color, or made translucent when the item has no
            // property.
            if (property != null) {
                iconView.setFillColorFilter(property.color);
            } else {
                iconView.setFillColorFilter(AppResource.getColor(AddedToolsAdapter.this.getContext(), R.color.ux_color_translucent));
            }

            if (AppUtil.isDarkMode(context)) {
                deleteView.setImageResource(R.drawable.dark_add_toos_remove_added);
            } else {
                deleteView.setImageResource(R.drawable.add_toos_remove_added);
            }
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.rela_added_tools) {
                int adapterPosition = getAdapterPosition();
                // A position of -1 means the holder is no longer tied to adapter data, for example
                // after it was already removed, so the tap is ignored.
                if (adapterPosition == -1) return;

                // The list shrinks before the notification so the RecyclerView sees the new count;
                // the listener then gets the position the removed item used to have.
                toolItems.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                if (listener != null) {
                    listener.onItemRemoved(adapterPosition, v);
                }
            }
        }
    }

    private AddedToolsListener listener;

    /**
     * onItemRemoved follows a tap removal and gets the old position and the tapped view;
     * onDataChanged follows each drag move.
     */
    interface AddedToolsListener {

        void onItemRemoved(int position, View v);

        void onDataChanged();
    }
}
