package com.zaltero.uiextensions.controls.menu.action;

import com.zaltero.uiextensions.controls.menu.IMenuView;

/** Holds the menu of one place of the reader. */
public interface IMenuPresenter {
    IMenuView getMenuView();
}
