package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public class SheetItemBean {
}
