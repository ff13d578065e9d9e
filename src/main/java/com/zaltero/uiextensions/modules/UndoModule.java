package com.zaltero.uiextensions.modules;

public class UndoModule {

    public com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView createRedoButtonItem() {
        return null;
    }

    public com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView createUndoButtonItem() {
        return null;
    }
}
