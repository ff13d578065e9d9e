package com.zaltero.uiextensions.controls.panel;

import android.content.res.ColorStateList;
import android.view.View;

/** A page of the side panel (outline, bookmarks, annotations...): its type, icon, bar and content. */
public interface PanelSpec {
    int getPanelType();

    int getIcon();

    ColorStateList getIconTint();

    View getTopToolbar();

    View getContentView();

    void onActivated();

    void onDeactivated();
}
