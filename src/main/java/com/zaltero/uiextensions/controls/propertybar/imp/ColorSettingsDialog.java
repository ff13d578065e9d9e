/*
 * Lays out one 40dp swatch per given color in a GridLayout and tracks a selected index, shown by a
 * 2dp border. Each selection rebuilds every swatch, so the border moves; a swatch click selects
 * it, then reports its color to the listener under property 1.
 */
package com.zaltero.uiextensions.controls.propertybar.imp;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.controls.propertybar.listener.PropertyValueChangeListener;
import com.zaltero.uiextensions.utils.AppDisplay;

/** A grid of color swatches; picking one tells the listener (property 1) and marks it selected. */
public class ColorSettingsDialog {
    private final Context mContext;
    private final int[] mColors;
    private final GridLayout mContentView;
    private PropertyValueChangeListener mListener;
    private int mSelectedIndex = -1;

    public ColorSettingsDialog(Context context, int initColor, int[] colors) {
        mContext = context;
        mColors = colors;
        mContentView = new GridLayout(context);
        // No break, so with a repeated color the last match is selected; no match leaves -1 and no
        // swatch has a border.
        for (int i = 0; i < colors.length; i++) if (colors[i] == initColor) mSelectedIndex = i;
        build();
    }

    private void build() {
        mContentView.removeAllViews();
        int size = AppDisplay.dp2px(40);
        for (int i = 0; i < mColors.length; i++) {
            final int index = i;
            UIFillView swatch = new UIFillView(mContext);
            swatch.setFillColors(new int[]{mColors[i]});
            swatch.setBorderWidth(i == mSelectedIndex ? AppDisplay.dp2px(2) : 0);
            swatch.setOnClickListener(v -> {
                setSelectedColorIndex(index);
                if (mListener != null) mListener.onValueChanged(1L, mColors[index]);
            });
            mContentView.addView(swatch, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public void setColumnCount(int columns) {
        mContentView.setColumnCount(columns);
    }

    public int getPreferredWidth() {
        // An unset column count is GridLayout.UNDEFINED, a negative value, so at least one column
        // is assumed; 5 columns give 200dp.
        return Math.max(1, mContentView.getColumnCount()) * AppDisplay.dp2px(40);
    }

    public void setSelectedColorIndex(int index) {
        mSelectedIndex = index;
        build();
    }

    public void setColorSelectListener(PropertyValueChangeListener listener) {
        mListener = listener;
    }

    public void dismiss() {
        // Detaches the grid from whatever parent holds it, so it can be added elsewhere later.
        if (mContentView.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) mContentView.getParent()).removeView(mContentView);
    }
}
