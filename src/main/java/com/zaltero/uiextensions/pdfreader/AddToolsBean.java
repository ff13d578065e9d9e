package com.zaltero.uiextensions.pdfreader;

import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;

import java.util.List;

/** The tools a user added to a toolbar of one type. */
public class AddToolsBean {
    public int toolsType;
    public List<ToolItemBean> toolItems;
}
