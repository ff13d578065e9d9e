package com.zaltero.uiextensions.controls.menu.action;

import android.view.View;

/** A view shown in place of a menu, with a title and buttons. */
public interface IActionView {
    View getContentView();

    String getTitle();

    View getTitleView();

    void setButtonClickCallback(int type, View.OnClickListener clickListener);
}
