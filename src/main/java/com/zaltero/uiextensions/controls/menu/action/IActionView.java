package com.zaltero.uiextensions.controls.menu.action;

public interface IActionView {

    android.view.View getContentView();

    String getTitle();

    android.view.View getTitleView();

    void setButtonClickCallback(int type, View.OnClickListener clickListener);
}
