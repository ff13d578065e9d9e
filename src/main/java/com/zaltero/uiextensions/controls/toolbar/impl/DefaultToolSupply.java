package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;

import com.zaltero.uiextensions.controls.propertybar.IPropertyBar.PropertyChangeListener;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolItemRegistry;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.IToolSupply;

/** A tool of one fixed type whose item uses the registry's icon for it and the title the subclass gives. */
public abstract class DefaultToolSupply implements IToolSupply {
    protected final Context mContext;
    protected final int mType;
    private ToolItemView mItem;

    public DefaultToolSupply(Context context, int type) {
        mContext = context;
        mType = type;
    }

    /** The default settings of the tool type: none unless the tool has some. */
    public ToolProperty getDefaultProperty(int type) {
        return null;
    }

    /** The title of the tool type: the registry's. */
    public String getToolTitle(int type) {
        return mContext.getString(new ToolItemRegistry().getTitleRes(type));
    }

    /** Shows the tool's settings; the listener hears of changed values. A tool without settings shows none. */
    public void showSettings(ToolItemBean item, PropertyChangeListener listener) {
    }

    public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPropertyBar() {
        return null;
    }

    /** The tool's item was clicked. */
    public abstract void onClick(ToolItemBean item);

    @Override
    public ToolItemView createItem(int type, boolean isUsedIcon) {
        mItem = new ToolItemView(mContext, new ToolItemRegistry().getIconRes(type));
        if (!isUsedIcon) mItem.setText(getToolTitle(type));
        mItem.setTag(type);
        return mItem;
    }

    public ToolItemView getItem() {
        return mItem;
    }

    /** The item made for the tool, null before the first one. */
    public ToolItemView getToolItem() {
        return mItem;
    }

    @Override
    public ToolProperty getProperty(int type, int source) {
        return getDefaultProperty(type);
    }

    @Override
    public void updateProperty(ToolProperty property) {
    }
}
