package com.zaltero.uiextensions.controls.toolbar;

public interface BaseBar {
    enum TB_Position {
        Position_LT, Position_CENTER, Position_RB
    }

    void removeItemByIndex(com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, int value);

    void addView(com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl baseItemImpl, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, int value);

    android.view.View getContentView();

    int getItemsCount(com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position);

    com.zaltero.uiextensions.controls.toolbar.IBaseItem getItem(com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, int value);
}
