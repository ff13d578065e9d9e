package com.zaltero.uiextensions.controls.menu.action;

public interface IActionMenuPresenter {

    com.zaltero.uiextensions.controls.menu.action.IActionView getActionView();
}
