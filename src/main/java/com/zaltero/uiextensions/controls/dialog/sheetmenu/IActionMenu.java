package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public interface IActionMenu {
    public interface OnActionMenuDismissListener {
    }
}
