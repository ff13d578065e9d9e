/*
 * Supplies the rows of a vertical list of toolbar tools that the user reorders by dragging. Each
 * row shows a title and an icon, and the tab type picks where they come from. The view tab uses
 * fixed tables keyed by item type 800..810, the esign tab asks the matching tool, and every other
 * tab asks the tools manager. Drag callbacks from SortToolsItemTouchHelper swap entries of the
 * list in place and compare a drag's start and end positions. That comparison sets a moved flag,
 * which SortToolsDialog reads and clears on dismiss.
 */
package com.zaltero.uiextensions.controls.toolbar.tabmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.impl.AbstractToolViewFactory;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortToolsAdapter extends SuperAdapter<ToolItemBean> implements SortToolsItemTouchHelper.SortToolsListener {
    private UIExtensionsManager uiExtensionsManager;
    /**
     * Holds the same list object the caller passed to setItems, not a copy, so the swaps made
     * while dragging reorder the caller's list too; it is empty until setItems runs.
     */
    private List<ToolItemBean> items = new ArrayList<>();
    /**
     * Returned to the touch helper through isLongPressDragEnabled2; while it is true, a long press
     * on a row starts a drag.
     */
    private boolean longPressDragEnabled = true;
    /**
     * Selects which source bind uses for titles and icons, compared against the ToolbarItemConfig
     * tab constants.
     */
    private int tabType = 0;
    /**
     * Adapter position of the row when the current drag began, recorded by onDragStarted.
     */
    private int selectedPosition = 0;
    /**
     * Adapter position where the drag ended; it is only compared with selectedPosition.
     */
    private int draggedPosition = 0;
    /**
     * Set when a drag ends at a different position than it started and never cleared here;
     * SortToolsDialog resets it on dismiss. Dragging a row from 2 to 4 and back to 2 in one
     * gesture leaves it unchanged.
     */
    protected boolean moved = false;
    /**
     * Picks the day or night variant for item type 801 in both lookups; a change shows only at the
     * next bind, because setNightMode does not refresh rows.
     */
    protected boolean nightMode = false;

    public SortToolsAdapter(Context context, UIExtensionsManager uiExtensionsManager, int type) {
        super(context);
        this.uiExtensionsManager = uiExtensionsManager;
        this.tabType = type;
    }

    // Item types 800..810 are the tools of the view tab.
    private int getToolIcon(int type) {
        // Returns 0 for any type outside 800..810, which makes bind skip the row; only type 801
        // depends on nightMode.
        if (type == 800) {
            return R.drawable.view_setting_page_setting_pad;
        } else if (type == 801) {
            return nightMode ? R.drawable.view_setting_night_ipad : R.drawable.view_setting_day_ipad;
        } else if (type == 802) {
            return R.drawable.view_setting_page_color_ipad;
        } else if (type == 803) {
            return R.drawable.view_settings_fit_page;
        } else if (type == 804) {
            return R.drawable.view_settings_fit_width;
        } else if (type == 805) {
            return R.drawable.view_settings_reflow;
        } else if (type == 806) {
            return R.drawable.view_settings_crop;
        } else if (type == 807) {
            return R.drawable.view_settings_speak;
        } else if (type == 808) {
            return R.drawable.view_settings_auto_flip;
        } else if (type == 809) {
            return R.drawable.view_settings_rotate;
        } else if (type == 810) {
            return R.drawable.view_settings_pan_zoom;
        }
        return 0;
    }

    /**
     * Static, so a title can be looked up without an adapter; it matches getToolIcon type for type
     * and also returns 0 for unknown types. For example, type 801 with nightMode false gives
     * view_day_mode.
     */
    public static int getToolTitle(int type, boolean nightMode) {
        if (type == 800) {
            return R.string.bottom_bar_view_setting;
        } else if (type == 801) {
            return nightMode ? R.string.ml_day_night : R.string.view_day_mode;
        } else if (type == 802) {
            return R.string.view_setting_page_color;
        } else if (type == 803) {
            return R.string.rd_fitpage_topbar_title;
        } else if (type == 804) {
            return R.string.rd_fitwidth_topbar_title;
        } else if (type == 805) {
            return R.string.rd_reflow_topbar_title;
        } else if (type == 806) {
            return R.string.rd_crop_topbar_title;
        } else if (type == 807) {
            return R.string.rd_tts_speak;
        } else if (type == 808) {
            return R.string.view_setting_auto_flip;
        } else if (type == 809) {
            return R.string.rd_rotateview_topbar_title;
        } else if (type == 810) {
            return R.string.rd_panzoom_topbar_title;
        }
        return 0;
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition) {
        // ItemTouchHelper reports each step as the dragged row passes a neighbour, so a drag from
        // 1 to 3 arrives as swaps 1↔2 then 2↔3, and the list ends up with the row moved, not two
        // rows exchanged.
        Collections.swap(items, fromPosition, toPosition);
        // Notifying a move rather than a full refresh lets the RecyclerView animate the row while
        // the drag continues.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onDragFinished(RecyclerView.ViewHolder viewHolder) {
        // Undoes the 1.05 enlargement applied in onDragStarted.
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        draggedPosition = viewHolder.getAdapterPosition();
        // Equal start and end positions leave moved as it was, so a flag set by an earlier drag
        // survives.
        if (selectedPosition != draggedPosition) {
            moved = true;
        }
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.05f);
        viewHolder.itemView.setScaleY(1.05f);
        // Recorded before any onItemMove swap, so it is the row's position at the start of the
        // gesture.
        selectedPosition = viewHolder.getAdapterPosition();
    }

    @Override
    public boolean isLongPressDragEnabled2() {
        return longPressDragEnabled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ToolItemBean getDataItem(int i) {
        return items.get(i);
    }

    @Override
    public void notifyUpdateData() {
        // Rebinds every row; SortToolsDialog calls it after setItems hands over a new list.
        notifyDataSetChanged();
    }

    protected void setItems(List<ToolItemBean> items) {
        // Does not notify; SortToolsDialog.setItems follows it with notifyUpdateData.
        this.items = items;
    }

    protected void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row uses the same layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.top_bar_tab_menu_content, viewGroup, false);
        return new TabItemViewHolder(view);
    }

    class TabItemViewHolder extends SuperViewHolder {
        private final TextView contentText;
        private final ImageView contentIcon;

        public TabItemViewHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.tab_item_content_text);
            contentIcon = view.findViewById(R.id.tab_item_content_icon);

            // The holder is registered as the click listener, but its onClick is empty, so tapping
            // a row does nothing; rows change order only by dragging.
            view.findViewById(R.id.tab_item_content_ll).setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean baseBean, int i) {
            // The cast holds because the adapter is a SuperAdapter of ToolItemBean.
            ToolItemBean toolItemBean = (ToolItemBean) baseBean;

            if (tabType == ToolbarItemConfig.ITEM_VIEW_TAB) {
                int title = getToolTitle(toolItemBean.type, nightMode);
                int iconRes = getToolIcon(toolItemBean.type);

                // A 0 from either lookup leaves the row's views untouched and untinted.
                if (title == 0 || iconRes == 0) {
                    return;
                }
                contentText.setText(title);
                contentIcon.setImageResource(iconRes);

                // Tinting after the content is set makes the icon and text follow the list colours
                // of the current theme.
                ThemeUtil.setTintList(contentIcon, ThemeUtil.getListIconColor(SortToolsAdapter.this.getContext()));
                ThemeUtil.setTintList(contentText, ThemeUtil.getListTextColor(SortToolsAdapter.this.getContext()));
            } else if (tabType == ToolbarItemConfig.ITEM_ESIGN_TAB) {
                // The tool registered for the item type must be an AbstractToolViewFactory;
                // otherwise nothing in the row is set.
                BaseTool esignTool = uiExtensionsManager.getToolsManager().getToolByType(toolItemBean.type);
                if (esignTool instanceof AbstractToolViewFactory) {
                    AbstractToolViewFactory factory = (AbstractToolViewFactory) esignTool;

                    // The string returned by getPrefKey is shown directly as the title text.
                    String esignToolTitle = factory.getPrefKey(toolItemBean.type);
                    int esignIconRes = factory.getBackgroundRes(toolItemBean.type);

                    if (esignToolTitle == null || esignIconRes == 0) {
                        return;
                    }
                    contentText.setText(esignToolTitle);
                    contentIcon.setImageResource(esignIconRes);
                    ThemeUtil.setTintList(contentIcon, ThemeUtil.getListIconColor(SortToolsAdapter.this.getContext()));
                    ThemeUtil.setTintList(contentText, ThemeUtil.getListTextColor(SortToolsAdapter.this.getContext()));
                }
            } else {
                // Tabs other than view and esign rely on the tools manager's resource lookups,
                // with the same 0 check as the view tab.
                int title = uiExtensionsManager.getToolsManager().getToolTitleRes(toolItemBean.type);
                int iconRes = uiExtensionsManager.getToolsManager().getToolIconRes(toolItemBean.type);

                if (title == 0 || iconRes == 0) {
                    return;
                }
                contentText.setText(title);
                contentIcon.setImageResource(iconRes);

                ThemeUtil.setTintList(contentIcon, ThemeUtil.getListIconColor(SortToolsAdapter.this.getContext()));
                ThemeUtil.setTintList(contentText, ThemeUtil.getListTextColor(SortToolsAdapter.this.getContext()));
            }
        }

        @Override
        public void onClick(View view) {

        }
    }
}
