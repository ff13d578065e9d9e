package com.zaltero.uiextensions.controls.toolbar;

import com.zaltero.uiextensions.controls.propertybar.IPropertyBar;

/** A tool whose item click, settings, default properties and property bar a module supplies. */
public interface IToolSupply extends BaseTool {
    /** The tool's item was clicked. */
    void onClick(ToolItemBean item);

    /** Shows the tool's settings; the listener hears of changed values. */
    void showSettings(ToolItemBean item, IPropertyBar.PropertyChangeListener listener);

    /** The default settings of the tool type. */
    ToolProperty getDefaultProperty(int type);

    IPropertyBar getPropertyBar();
}
