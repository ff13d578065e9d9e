package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;

import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.IToolSupply;

/** A module's tool: its item shows the icon and title that the module gives for the type. */
public abstract class ToolSupplyImpl implements IToolSupply {
    protected final Context mContext;

    public ToolSupplyImpl(Context context) {
        mContext = context;
    }

    /** The icon of the tool type. */
    public abstract int getToolIcon(int type);

    /** The tool type's color, shown on its item. */
    public abstract int getToolColor(int type);

    /** The title of the tool type. */
    public abstract String getToolTitle(int type);

    @Override
    public ToolItemView createItem(int type, boolean isUsedIcon) {
        ToolItemView item = new ToolItemView(mContext, getToolIcon(type));
        // the registry's title of the type, else the one the module gives
        String title = com.zaltero.uiextensions.utils.AppUtil.getToolbarItemString(mContext, type);
        if (!isUsedIcon) item.setText(title.isEmpty() ? getToolTitle(type) : title);
        item.setTag(type);
        return item;
    }

    @Override
    public ToolProperty getProperty(int type, int source) {
        return getDefaultProperty(type);
    }

    @Override
    public void updateProperty(ToolProperty property) {
    }
}
