package com.zaltero.uiextensions.modules.panel.bean;

/** An item shown in a list; a view holder binds one. */
public class BaseBean {
    /** What kind of row the item is shown in. */
    public int viewType;
}
