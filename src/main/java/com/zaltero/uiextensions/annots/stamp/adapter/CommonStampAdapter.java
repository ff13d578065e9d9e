/*
 * Shows a fixed list of built-in stamp icons and keeps at most one of them highlighted. Selection
 * is held in two places that must agree: each item's selected flag, which bind() reads to draw the
 * highlight, and selectedPosition, which is -1 when nothing is selected. Both setSelectedPosition
 * and a tap on an item clear the old item's flag and set the new one's, calling notifyItemChanged
 * only on rows whose state changed. Only the tap path reports to the StampSelectionListener, so
 * selecting programmatically sends no callback.
 */
package com.zaltero.uiextensions.annots.stamp.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.stamp.StampSelectionListener;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.List;

public class CommonStampAdapter extends SuperAdapter<CommonStampAdapter.CommonStampItem> {
    /**
     * The caller's list is used directly, so positions passed to the methods below index into it.
     */
    private final List<CommonStampItem> items;
    private StampSelectionListener<CommonStampItem> listener;

    public CommonStampAdapter(Context context,List<CommonStampItem> data) {
        super(context);
        items = data;
    }

    /**
     * -1 means no item is selected; otherwise it is an index into items whose selected flag is
     * true.
     */
    private int selectedPosition = -1;

    public static class CommonStampItem extends BaseBean {
        int iconRes;
        boolean selected;
        /**
         * Only the icon resource is kept; the type argument is not stored.
         */
        public CommonStampItem(int type,int res){
            iconRes = res;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CommonStampItem getDataItem(int position) {
        return items.get(position);
    }

    public void setListener(StampSelectionListener<CommonStampItem> listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position){
        // Clears the tracked item first, so at most one item keeps its flag after the new one is
        // set.
        if(selectedPosition>=0){
            CommonStampItem lastItem = items.get(selectedPosition);
            if(lastItem.selected) {
                lastItem.selected = false;
                notifyItemChanged(selectedPosition);
            }
        }
        // An out-of-range position clears the selection: the scan clears the first item still
        // flagged, then stops. Example with 4 items and item 2 selected: setSelectedPosition(5)
        // clears item 2 above, the scan finds nothing, and selectedPosition becomes -1.
        if(position>=items.size() || position<0){
            for(int i=0;i<items.size();i++){
                CommonStampItem item = items.get(i);
                if(item.selected) {
                    item.selected = false;
                    notifyItemChanged(i);
                    break;
                }
            }
            selectedPosition = -1;
            return;
        }
        CommonStampItem stampItem = items.get(position);
        // Refreshes the row only if its flag actually changes, so re-selecting the same position
        // redraws nothing.
        if(!stampItem.selected) {
            stampItem.selected = true;
            notifyItemChanged(position);
        }
        selectedPosition = position;
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View commView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fx_stamp_normal_item_layout, parent, false);
        return new StampViewHolder(commView);
    }

    class StampViewHolder extends SuperViewHolder {

        ImageView stampIcon;

        View stampItemView;

        public StampViewHolder(View itemView) {
            super(itemView);
            stampItemView = itemView.findViewById(R.id.stamp_item_view);
            stampIcon = (ImageView)itemView.findViewById(R.id.stamp_icon_iv);

            // Only taps on the stamp_item_view area reach onClick below.
            stampItemView.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean item,int position) {
            CommonStampItem dataItem = (CommonStampItem)item;
            stampIcon.setImageResource(dataItem.iconRes);
            // A selected item gets a new rounded background each bind, filled with the theme's B2
            // color and outlined in the primary color at divider thickness. Unselected rows reset
            // to no background because holders are reused.
            if(dataItem.selected){
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(AppResource.getDimensionPixelSize(CommonStampAdapter.this.getContext(),R.dimen.ux_margin_4dp));
                drawable.setColor(ThemeConfig.getInstance(CommonStampAdapter.this.getContext()).getB2());
                drawable.setStroke(AppResource.getDimensionPixelSize(CommonStampAdapter.this.getContext(),R.dimen.ux_list_divider_height),
                        ThemeConfig.getInstance(CommonStampAdapter.this.getContext()).getPrimaryColor());
                stampItemView.setBackground(drawable);
            }else{
                stampItemView.setBackground(null);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // -1 is RecyclerView's NO_POSITION, returned while the row is being laid out or
            // removed; ignoring the tap avoids indexing with it.
            if(position==-1)return;
            if (v.getId() == R.id.stamp_item_view){
                // Tapping the item that is already selected changes nothing and does not notify
                // the listener.
                if(selectedPosition==position)return;
                if(selectedPosition>=0){
                    CommonStampItem lastItem = items.get(selectedPosition);
                    lastItem.selected = false;
                    notifyItemChanged(selectedPosition);
                }
                CommonStampItem stampItem = items.get(position);
                stampItem.selected = true;
                notifyItemChanged(position);
                selectedPosition = position;
                if(listener!=null){
                    // The false first argument is passed on every tap from this adapter.
                    listener.onItemClick(false,position,stampItem);
                }
            }
        }
    }
}
