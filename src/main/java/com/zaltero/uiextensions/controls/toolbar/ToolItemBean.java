package com.zaltero.uiextensions.controls.toolbar;

public class ToolItemBean {

    public Object toolItem;

    public Object type;

    public Object property;

    public Object itemStyle;

    public Object name;
}
