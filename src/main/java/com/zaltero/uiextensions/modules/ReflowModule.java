package com.zaltero.uiextensions.modules;

public class ReflowModule {

    public void registMultiTabItem(com.zaltero.uiextensions.controls.toolbar.IBaseItem iBaseItem) {
        // nothing to do
    }
}
