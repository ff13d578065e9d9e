package com.zaltero.uiextensions.controls.toolbar;

public interface d {

    void a(com.zaltero.uiextensions.controls.toolbar.ToolItemBean bean);

    com.zaltero.uiextensions.controls.propertybar.c getPropertyBar();

    com.zaltero.uiextensions.controls.toolbar.ToolProperty f(int toolType);

    void c(com.zaltero.uiextensions.controls.toolbar.ToolItemBean toolItemBean, com.zaltero.uiextensions.controls.propertybar.c.d propertyBarListener);

    int h(int type);

    int g(int type);

    String i(int type);

    void onValueChanged(long property, int value);

    void onValueChanged(long property, float value);

    void onValueChanged(long property, String value);

    void a(String button, String desc);

    Object addToolItem(int value, int value2, Object object);

    com.zaltero.uiextensions.controls.toolbar.BaseTool getToolByType(Object object);

    int getToolTitleRes(Object object);

    int getToolIconRes(Object object);

}
