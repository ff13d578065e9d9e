package com.zaltero.uiextensions.controls.dialog.sheetmenu;

/** An entry of a sheet menu: its type (the id the click listener gets), title and icon. */
public class SheetItemBean {
    public int type;
    public String name;
    public int iconResId;
    public boolean selected;
    public boolean enabled = true;
    public boolean isShowNewIcon;
}
