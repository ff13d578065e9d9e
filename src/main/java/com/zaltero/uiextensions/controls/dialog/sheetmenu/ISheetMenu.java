package com.zaltero.uiextensions.controls.dialog.sheetmenu;

public interface ISheetMenu {
    public interface OnSheetDismissListener {
    

        void onDismiss(com.zaltero.uiextensions.controls.dialog.sheetmenu.ISheetMenu menu);
}

    public interface OnSheetItemClickListener {
    

        void onItemClick(int itemId);
}

    boolean isShowing();

    void dismiss();

    void addSheetItem(int value);

    void setSheetItemClickListener(com.fx.module.esign.adapter.MenuItemClickListener menuItemClickListener);

    Object setOnSheetDismissListener(Object object);

    void setMode(int value);

    void setCustomSheetItem(java.util.List<SheetItemBean> list);

    com.zaltero.uiextensions.controls.dialog.sheetmenu.SheetItemBean getSelectedSheetItem();

    Object setSheetItemClickListener(Object object);

    void removeSheetItem(int value);

    void updateTheme();

    void show(Object object, android.graphics.Rect rect);

    void setTitle(Object object);

    void setSheetItemSelected(int value, boolean flag);

    void update(Object object, android.graphics.Rect rect, int value);

    void show(Object object, android.graphics.Rect rect, int value, int value2);
}
