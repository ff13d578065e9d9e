package com.zaltero.uiextensions.controls.menu;

public interface IMenuView {

    Object getGroup(int value);

    Object getGroupAt(int value);

    void close();
}
