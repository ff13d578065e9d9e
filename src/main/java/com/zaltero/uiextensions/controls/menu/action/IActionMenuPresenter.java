package com.zaltero.uiextensions.controls.menu.action;

/** Supplies the view shown in place of a menu. */
public interface IActionMenuPresenter {
    IActionView getActionView();
}
