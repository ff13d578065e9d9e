package com.zaltero.uiextensions.controls.toolbar;

/** A tool on a toolbar: its type, item, settings, style and name. */
public class ToolItemBean extends com.zaltero.uiextensions.modules.panel.bean.BaseBean {
    public int type;
    public IBaseItem toolItem;
    public ToolProperty property;
    public int itemStyle;
    public String name;
}
