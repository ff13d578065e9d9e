package com.zaltero.uiextensions.controls.panel;

public interface PanelSpec {

    android.view.View getContentView();

    android.content.res.ColorStateList getIconTint();

    int getIcon();

    int getPanelType();

    android.view.View getTopToolbar();

    void onActivated();

    void onDeactivated();
}
