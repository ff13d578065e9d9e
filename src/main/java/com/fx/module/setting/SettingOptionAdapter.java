/*
 * Feeds a list view with one row per option label and shows a check icon only on the row whose
 * position equals the selected index. Rows are recycled through a holder kept in the view's tag,
 * so the child lookups and theming run once per inflated view rather than on every bind.
 */
package com.fx.module.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.uicontrol.theme.UIThemeLinearLayout;

public class SettingOptionAdapter extends BaseAdapter {

    private Context context;
    private String[] options;
    /**
     * Row that gets the check icon; it starts at the first row. After changing it, callers call
     * notifyDataSetChanged so that rows already on screen redraw.
     */
    private int selectedIndex = 0;

    public SettingOptionAdapter(Context c, String[] list) {
        context = c;
        options = list;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.nui_setting_cpdf_collect_item, null, false);
            // The root found here is cast to UIThemeLinearLayout below, so the layout's root with
            // this id must be of that type.
            holder.rootView = (ViewGroup) view
                    .findViewById(R.id.setting_cpdf_collect_item_root);
            holder.typeView = (TextView) view
                    .findViewById(R.id.setting_cpdf_collect_item_type);
            holder.selectView = (ImageView) view
                    .findViewById(R.id.setting_cpdf_collect_item_select);
            ((UIThemeLinearLayout) holder.rootView).setThemeBackgroundColorAttr(R.attr.theme_color_background_b3_group_white);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.typeView.setText(options[position]);

        if(position == selectedIndex) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the labels stay aligned
            // whether or not a row is selected.
            holder.selectView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        private ViewGroup rootView;
        private TextView typeView;
        private ImageView selectView;
    }
}
