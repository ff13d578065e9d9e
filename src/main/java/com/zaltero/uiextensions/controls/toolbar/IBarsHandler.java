package com.zaltero.uiextensions.controls.toolbar;

public interface IBarsHandler {
    public interface BarName {
    

        int TOP_BAR = 0;

        int BOTTOM_BAR = 0;
}

    int getItemsCount(int value, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position);

    void removeItem(int value, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl baseItemImpl);

    void addItem(int value, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl baseItemImpl, int value2);

    void removeItem(int value, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, com.zaltero.uiextensions.controls.toolbar.IBaseItem iBaseItem);

    void addItem(int value, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, com.zaltero.uiextensions.controls.toolbar.IBaseItem iBaseItem, int value2);

    int getItemByIndex(int value, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position tB_Position, int value2);
}
