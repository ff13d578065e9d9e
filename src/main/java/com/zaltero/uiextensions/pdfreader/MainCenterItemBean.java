package com.zaltero.uiextensions.pdfreader;

import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;

import java.util.List;

/** A tab of the reader's top bar (Home, Comment, Edit...): its type, title, icon and tools. */
public class MainCenterItemBean {
    public int type;
    public int iconId;
    public boolean mIsNewItem;
    public String name;
    public int position;
    public List<ToolItemBean> toolItems;
}
