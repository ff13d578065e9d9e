package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.view.View;

/** A tool item made of an icon view and a separate title view under it. */
public class IconToolItemView extends ToolItemView {
    private final View mIconView;

    public IconToolItemView(Context context, View iconView) {
        super(context, iconView);
        mIconView = iconView;
    }

    /** The item's whole view. */
    public View getItemView() {
        return getContentView();
    }

    /** The icon view, null when the item has none. */
    public View getIconView() {
        return mIconView;
    }
}
