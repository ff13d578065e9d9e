package com.zaltero.uiextensions.controls.toolbar.impl;

public interface d {

    void a(com.zaltero.uiextensions.controls.toolbar.ToolItemBean bean);

    com.zaltero.uiextensions.controls.propertybar.c getPropertyBar();

    com.zaltero.uiextensions.controls.toolbar.ToolProperty f(int toolType);

    void c(com.zaltero.uiextensions.controls.toolbar.ToolItemBean toolItemBean, com.zaltero.uiextensions.controls.propertybar.c.d propertyBarListener);

    int h(int type);

    int g(int type);

    String i(int type);

    void a(String button, String desc);

    void onValueChanged(long property, int value);

    void onValueChanged(long property, float value);

    void onValueChanged(long property, String value);

    void a(int value, int value2, com.zaltero.uiextensions.pdfreader.a a);

    void a(int value, int value2, com.zaltero.uiextensions.data.a a);

    android.view.View c(int value);

    Object g(int value, int value2, com.zaltero.uiextensions.data.a a);

    Object addToolItem(int value, int value2, Object object);

    android.view.View a(int value, int value2, com.zaltero.uiextensions.controls.propertybar.c c);

    Object f(int value, int value2);

    com.zaltero.uiextensions.controls.toolbar.BaseTool getToolByType(Object object);

    int getToolTitleRes(Object object);

    int getToolIconRes(Object object);

}
