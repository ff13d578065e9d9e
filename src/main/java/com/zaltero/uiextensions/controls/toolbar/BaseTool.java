package com.zaltero.uiextensions.controls.toolbar;

public interface BaseTool {

    com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView createItem(int note, boolean isUsedIcon);

    com.zaltero.uiextensions.controls.toolbar.ToolProperty getProperty(int note, int type);

    void updateProperty(com.zaltero.uiextensions.controls.toolbar.ToolProperty toolProperty);

    com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView createToolItem(int value, boolean flag);
}
