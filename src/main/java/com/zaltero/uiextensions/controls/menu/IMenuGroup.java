package com.zaltero.uiextensions.controls.menu;

public interface IMenuGroup {

    void addItem(com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl subgroupMenuItemImpl);

    com.zaltero.uiextensions.controls.menu.IMenuItem getItem(int value);
}
