package com.zaltero.uiextensions.controls.toolbar;

/** The reader's toolbar tabs, each its own value: home is the main frame's first tab, edit is 1 (the editor selects it). */
public class ToolbarItemConfig {

    public static int ITEM_HOME_TAB = 0;

    public static int ITEM_EDIT_TAB = 1;

    public static int ITEM_COMMENT_TAB = 2;

    public static int ITEM_DRAWING_TAB = 3;

    public static int ITEM_VIEW_TAB = 4;

    public static int ITEM_FORM_TAB = 5;

    public static int ITEM_FILLSIGN_TAB = 6;

    public static int ITEM_PROTECT_TAB = 7;

    public static int ITEM_ESIGN_TAB = 8;
}
