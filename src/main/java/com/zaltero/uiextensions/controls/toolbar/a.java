package com.zaltero.uiextensions.controls.toolbar;

import com.zaltero.uiextensions.controls.propertybar.c;

/** A tool whose item, icon, title, settings and property bar a module supplies. */
public interface a extends BaseTool {
    /** The tool's item was clicked. */
    void a(ToolItemBean item);

    /** Shows the tool's settings; the listener hears of changed values. */
    void c(ToolItemBean item, c.d listener);

    /** The default settings of the tool type. */
    ToolProperty f(int type);

    /** The icon of the tool type. */
    int g(int type);

    c getPropertyBar();

    /** The tool type's color, shown on its item. */
    int h(int type);

    /** The title of the tool type. */
    String i(int type);
}
