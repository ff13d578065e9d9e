package com.zaltero.uiextensions.controls.menu.action;

public interface IMenuPresenter {

    com.zaltero.uiextensions.controls.menu.IMenuView getMenuView();
}
