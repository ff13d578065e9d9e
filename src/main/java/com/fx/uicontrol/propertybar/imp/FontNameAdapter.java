/*
 * Supplies a list of font names, one row with a radio-style check mark per name, with at most one
 * row checked.
 */
package com.fx.uicontrol.propertybar.imp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

/** Rows of font names; the row at selectedIndex is checked (-1: none). */
class FontNameAdapter extends BaseAdapter {
    final Context context;
    final String[] fontNames;
    /**
     * Compared with each row position; -1, or any other value outside the list, leaves every row
     * unchecked.
     */
    int selectedIndex;

    FontNameAdapter(Context context, String[] fontNames, int selectedIndex) {
        this.context = context;
        this.fontNames = fontNames;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when it is a CheckedTextView; otherwise newRow builds one.
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : newRow(context);
        row.setText(fontNames[position]);
        // Set on every bind, because a recycled row still carries the checked state of the row it
        // showed before.
        row.setChecked(position == selectedIndex);
        return row;
    }

    /**
     * Shared with FontSizeAdapter so both lists look alike: radio check mark, minimum row height,
     * side padding and vertically centred text.
     */
    static CheckedTextView newRow(Context context) {
        CheckedTextView row = new CheckedTextView(context);
        row.setCheckMarkDrawable(android.R.drawable.btn_radio);
        row.setMinHeight(FmResource.getDimension("", R.dimen.ui_list_item_height_50));
        int pad = FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin);
        row.setPadding(pad, 0, pad, 0);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        return row;
    }
}
