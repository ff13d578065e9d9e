package com.zaltero.uiextensions.controls.menu.action;

public interface IMenuPresenter {
}
