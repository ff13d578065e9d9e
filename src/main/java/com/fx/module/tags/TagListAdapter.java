/*
 * Shows a list of plain strings as rows of the shared tag item layout, with its count and checkbox
 * hidden, and reports each row tap to a TagsAdapter.TagSelectionListener as the row position. The
 * highlighted flag, fixed at construction, picks the primary or default icon colour for every row.
 * The filter set by setFilter is only stored as the icon view's tag.
 */
package com.fx.module.tags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;

import java.util.List;

public class TagListAdapter extends BaseAdapter {
    String filter;
    boolean highlighted;
    List<String> items;
    private TagsAdapter.TagSelectionListener listener;

    public TagListAdapter(boolean z, List<String> list1, TagsAdapter.TagSelectionListener tagSelectionListener) {
        this.items = list1;
        this.highlighted = z;
        this.listener = tagSelectionListener;
    }

    public void setFilter(String str) {
        this.filter = str;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (this.items != null) {
            return this.items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String str = (String) getItem(i);
        TagItemHolder tagItemHolder;
        if (view == null) {
            view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_tag_item, null);
            ((UIThemeRelativeLayout) view).setThemeBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
            tagItemHolder = new TagItemHolder();
            tagItemHolder.icon = view.findViewById(R.id.tag_item_icon);
            tagItemHolder.nameView = view.findViewById(R.id.tag_item_name);
            view.findViewById(R.id.tag_item_count).setVisibility(View.GONE);
            view.findViewById(R.id.tag_item_checkbox).setVisibility(View.GONE);
            view.setTag(tagItemHolder);
        } else {
            tagItemHolder = (TagItemHolder) view.getTag();
        }
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (TagListAdapter.this.listener != null) {
                    TagListAdapter.this.listener.onItemClick(i);
                }
            }
        });
        tagItemHolder.nameView.setText(str);
        tagItemHolder.icon.setTag(this.filter);
        if (this.highlighted) {
            tagItemHolder.icon.setThemeIconColorAttr(R.attr.theme_color_primary);
        } else {
            tagItemHolder.icon.setThemeIconColorAttr(0);
            tagItemHolder.icon.setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
        }
        return view;
    }

    /**
     * Caches the icon and name views so recycled rows skip findViewById.
     */
    class TagItemHolder {
        UIThemeImageView icon;
        UIThemeTextView nameView;

        TagItemHolder() {
        }
    }
}
