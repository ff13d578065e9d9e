package com.zaltero.uiextensions.controls.toolbar;

public class ToolbarItemConfig {

    public static int ITEM_HOME_TAB;

    public static int ITEM_EDIT_TAB;

    public static int ITEM_COMMENT_TAB;

    public static int ITEM_DRAWING_TAB;

    public static int ITEM_VIEW_TAB;

    public static int ITEM_FORM_TAB;

    public static int ITEM_FILLSIGN_TAB;

    public static int ITEM_PROTECT_TAB;

    public static int ITEM_ESIGN_TAB;
}
