package com.zaltero.uiextensions.pdfreader;

public class MainCenterItemBean {

    public Object type;

    public Object iconId;

    public Object mIsNewItem;

    public Object name;

    public Object position;

    public Object toolItems;
}
