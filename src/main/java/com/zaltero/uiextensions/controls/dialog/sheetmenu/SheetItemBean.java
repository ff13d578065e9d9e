package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public class SheetItemBean {

    public Object name;

    public Object iconResId;

    public Object selected;

    public Object type;

    public Object enabled;

    public Object isShowNewIcon;
}
