/*
 * Lists font sizes as point labels, with each row's check taken from a parallel flag array, so
 * several rows may be checked at once.
 */
package com.fx.uicontrol.propertybar.imp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** Rows of font sizes in points; a row is checked where the parallel flag is true. */
class FontSizeAdapter extends BaseAdapter {
    final Context context;
    final float[] sizes;
    /**
     * Read at the same index as sizes; it must be at least as long as sizes, since the row count
     * comes from sizes.
     */
    final boolean[] checked;

    FontSizeAdapter(Context context, float[] sizes, boolean[] checked) {
        this.context = context;
        this.sizes = sizes;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return sizes.length;
    }

    @Override
    public Object getItem(int position) {
        return sizes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : FontNameAdapter.newRow(context);
        float size = sizes[position];
        // Whole sizes drop the decimal part: 12.0 shows "12 pt", while 10.5 shows "10.5 pt".
        row.setText(size == (int) size ? (int) size + " pt" : size + " pt");
        row.setChecked(checked[position]);
        return row;
    }
}
