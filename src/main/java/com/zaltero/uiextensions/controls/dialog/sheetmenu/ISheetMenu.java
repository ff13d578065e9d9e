package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public interface ISheetMenu {
    public interface OnSheetDismissListener {
    }

    public interface OnSheetItemClickListener {
    }
}
