package com.zaltero.uiextensions.pdfreader;

public class AddToolsBean {

    public Object toolsType;

    public Object toolItems;
}
