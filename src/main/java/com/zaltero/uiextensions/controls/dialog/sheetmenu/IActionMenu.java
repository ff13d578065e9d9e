package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public interface IActionMenu {
    public interface OnActionMenuDismissListener {
    

        void onDismiss(com.zaltero.uiextensions.controls.dialog.sheetmenu.IActionMenu menu);
}

    void dismiss();

    void setContentView(android.view.View view);

    void setScrollingEnabled(boolean flag);

    Object setOnDismissListener(Object object);

    boolean isShowing();

    void setArrowHeight(int value);

    void setWidth(int value);

    void show(Object object, android.graphics.Rect rect, int value, int value2);
}
